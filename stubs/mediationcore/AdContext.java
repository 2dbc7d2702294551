// Stand-in for the InMobi mediation adapter's SDK initializer handle (adapter internal, minified),
// which its loaders are given. Holds nothing.
package mediationcore;

public class AdContext {
}
