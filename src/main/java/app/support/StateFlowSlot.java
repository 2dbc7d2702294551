package app.support;

import flowinternal.AbstractSlot;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateFlowSlot extends AbstractSlot {
    /**
     * The string must match the field name exactly, or newUpdater throws when the class loads.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(StateFlowSlot.class, Object.class, "_state");
    private volatile Object _state = null;
}
