// Stand-in for a minified library type (v3.e_2: takes a string forwarded by ClusterCallback.j).
package v3;

public interface e_2 {
    void a(String s);
}
