package app.stationcard;

import java.util.ArrayList;

/**
 * The services of a station that share one transport mode, as shown in one row of the card.
 */
public final class ModeGroup {
    public final String mode;
    public final ArrayList services;

    public ModeGroup(String mode, ArrayList services) {
        this.mode = mode;
        this.services = services;
    }

    /** The mode, as ModeComparator reads it. */
    public String getType() {
        return mode;
    }

    /** The services, as ModeComparator reads them. */
    public ArrayList getMembers() {
        return services;
    }
}
