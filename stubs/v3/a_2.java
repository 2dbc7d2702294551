// Stand-in for a minified library type (v3.a_2: takes a string).
package v3;

public interface a_2 {
    void j(String s);
}
