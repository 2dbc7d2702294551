// Stand-in for Firebase In-App Messaging's campaign Button proto (library internal).
package app.trigger;

public class LoadOptions {
    private static final LoadOptions DEFAULT_INSTANCE = new LoadOptions();

    public String color;
    public TextMessage text;

    public static LoadOptions defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String color() {
        return color;
    }

    public boolean hasText() {
        return text != null;
    }

    /**
     * When unset this gives null, where a protobuf message getter gives the default instance.
     */
    public TextMessage text() {
        return text;
    }
}
