// Stand-in for a minified library type (Y3.k_2: a stream whose request path, sent flag and frame writer ClusterCallback.sendRequest uses).
package Y3;

public class k_2 {
    public static class Method {
        public Object d;
    }

    public static class Writer {
        public final Object w = new Object();
    }

    public Method l = new Method();
    public boolean s;
    public Writer p = new Writer();
}
