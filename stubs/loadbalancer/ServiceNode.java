package loadbalancer;

/** Stand-in for a library node that stores one flag under its key in its preferences. */
public final class ServiceNode {
    public Preferences preferences;
    public String key;

    public interface Preferences {
        void putFlag(String key, boolean value);
    }
}
