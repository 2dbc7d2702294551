// Stand-in for a Vungle SDK internal init argument (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central). Does nothing.
package app.sdk;

public class InitArgument {
}
