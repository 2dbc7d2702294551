/*
 * One class serves as both a success listener and a mapper. Each method logs its own message
 * whatever the kind value is.
 */
package app.trigger;

import app.functions.Mapper;
import app.logging.LogUtil;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * TriggerManager's callbacks, by kind: 15 logs the installation id the runtime starts with, 25
 * logs each merged trigger event and passes it on unchanged.
 */
public final class TriggerCallback implements OnSuccessListener, Mapper {
    public final int kind;

    public TriggerCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object id) {
        LogUtil.logInfo("Starting InAppMessaging runtime with Installation ID " + id);
    }

    @Override
    public Object apply(Object event) {
        LogUtil.logInfo("Event Triggered: " + event);
        // Returns the same object, so the mapped stream is unchanged and only a log line is added.
        return event;
    }
}
