package events;

import connector.ConnectorCallback;

/** Stand-in for in-app messaging's analytics events manager: its connector and the listener handle. */
public final class RxBridge {
    public Connector connector;
    public Object handle;

    /** Firebase analytics connector's listener registration. */
    public interface Connector {
        Object registerListener(String origin, ConnectorCallback listener);
    }
}
