package app.transit;

import app.async.IntUtils;

import java.util.ArrayList;

public final class ServiceGroup {
    public final String mode;
    public final int modeCode;
    /**
     * Stored as passed in, not copied, so getMembers returns this same list.
     */
    public final ArrayList services;

    public ServiceGroup(String str, ArrayList arrayList) {
        this.mode = str;
        // Match the mode name against the known modes; anything else keeps code 5
        int code = 5;
        // Matching ignores case, so "bus" takes candidate 4. The empty name pairs with 5, the same
        // code an unrecognised mode keeps.
        for (int candidate : IntUtils.copyPrefix(5)) {
            String name;
            if (candidate == 1) {
                name = "METRO";
            } else if (candidate == 2) {
                name = "SUBWAY";
            } else if (candidate == 3) {
                name = "RAIL";
            } else if (candidate == 4) {
                name = "BUS";
            } else if (candidate == 5) {
                name = "";
            } else {
                throw null;
            }
            if (name.equalsIgnoreCase(str)) {
                code = candidate;
                break;
            }
        }
        this.modeCode = code;
        this.services = arrayList;
    }

    @Override
    public final String toString() {
        return "{ServiceGroup mode:" + this.mode + ", services=" + this.services + "}";
    }

    /** The mode's rank (ModeComparator 8 groups by it). */
    public int getType() {
        return modeCode;
    }

    /** The mode's services, as ModeComparator 8 reads them. */
    public ArrayList getMembers() {
        return services;
    }
}
