package w2;

/** Stand-in for Firebase Remote Config's component, which hands out the instance of a namespace. */
public abstract class MapClearTask {
    public abstract Object get(String namespace);
}
