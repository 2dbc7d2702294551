// Stand-in for a minified library type (L.d: holds the string list c that ClusterCallback kind 3 keeps).
package L;

public class d {
    public Object c;
}
