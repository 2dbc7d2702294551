/*
 * Produces a space-separated list of "name/version" entries. The libraries passed at construction
 * are joined once and kept. Entries in the store's HashSet are read on each getRegistrationInfo
 * call and appended after them.
 */
package app.library.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class VersionInfo {
    public final AppComponents store;
    public final String versionList;

    public VersionInfo(Set set, AppComponents store) {
        this.versionList = joinVersions(set);
        this.store = store;
    }

    /**
     * Joins in iterator order with single spaces, for example {a/1, b/2} gives "a/1 b/2" and an
     * empty set gives "". Every element must be a LibraryVersion or the cast throws.
     */
    public static String joinVersions(Set list) {
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            LibraryVersion next = (LibraryVersion) it.next();
            sb.append(next.libraryName);
            sb.append('/');
            sb.append(next.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Returns the fixed list alone when the store is empty. Otherwise it appends a space and the
     * store's entries, for example "a/1 b/2" plus {c/3} gives "a/1 b/2 c/3".
     */
    public final String getRegistrationInfo() {
        AppComponents store = this.store;
        Set unmodifiableSet;
        synchronized ((HashSet) store.target) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) store.target);
        }
        String str = this.versionList;
        if (unmodifiableSet.isEmpty()) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(' ');

        Set set;
        store = this.store;
        synchronized ((HashSet) store.target) {
            set = Collections.unmodifiableSet((HashSet) store.target);
        }
        sb.append(joinVersions(set));
        return sb.toString();
    }
}
