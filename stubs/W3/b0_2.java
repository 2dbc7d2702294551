// Stand-in for a minified library type (W3.b0_2: the headers a request is written with).
package W3;

public class b0_2 {
}
