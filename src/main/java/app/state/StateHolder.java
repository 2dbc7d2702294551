/*
 * Holds one process-wide State object whose list collects observer objects.
 */
package app.state;

import java.util.ArrayList;

/** The shared state whose observers TaskRunner kind 8 registers a shortcuts screen with. */
public final class StateHolder {
    public static final StateHolder instance = new StateHolder();

    public final State state = new State();

    public static final class State {
        /**
         * Accepts any object type, and nothing checks for duplicates, so the same object can
         * appear twice.
         */
        public final ArrayList<Object> observers = new ArrayList<>();
    }
}
