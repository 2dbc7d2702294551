// Stand-in for the library registry AdConsentHelper creates once and shares.
package registry;

public class SharedRegistry {
    public static SharedRegistry instance;
}
