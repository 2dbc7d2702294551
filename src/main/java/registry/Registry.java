/*
 * One static instance whose upsell field stays null until it is assigned.
 */
package registry;

/** Shared app-wide holders; upsell is the MigrationLauncher (set when it is first created). */
public final class Registry {
    public static final Registry instance = new Registry();

    public Object upsell;
}
