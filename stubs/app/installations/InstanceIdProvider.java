package app.installations;

/** Stand-in for Firebase Installations' API. */
public interface InstanceIdProvider {
}
