// Stand-in for the InMobi mediation adapter's ad factory (adapter internal, minified), which its
// loaders are given. Holds nothing.
package mediationcore;

public class AdMediationBridge {
}
