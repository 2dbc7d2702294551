/*
 * Orders values for sorting through one Comparator class, choosing the rule by mode. Depending on
 * mode it orders strings, result items, files, map sources, clusters or service groups, and casts
 * both arguments to that mode's type. Each compare call depends only on its two arguments and the
 * fixed mode.
 */
package app.galsatro

import androidx.constraintlayout.core.utils.GridCore
import routing.MapSource
import app.results.ResultItem
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import routing.Service as ClusterMember
import java.io.File
import java.util.Comparator

/**
 * Every mode other than 0 through 7 falls through to the service group ordering.
 */
class ModeComparator(val mode: Int) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        when (mode) {
            0 -> {
                // Returns 0 when neither string comes before the other.
                return if (BundleComparator.isBefore(o1 as String, o2 as String)) {
                    -1
                } else if (BundleComparator.isBefore(o2, o1)) {
                    1
                } else {
                    0
                }
            }
            1 -> {
                // Uses the same rule as mode 0.
                return if (BundleComparator.isBefore(o1 as String, o2 as String)) {
                    -1
                } else if (BundleComparator.isBefore(o2, o1)) {
                    1
                } else {
                    0
                }
            }
            2 -> {
                val res1 = o1 as ResultItem
                val res2 = o2 as ResultItem
                // Pinned items come first; two pinned or two unpinned items are ordered by
                // position, so pinned at position 5 precedes unpinned at 1.
                return if (res1.isPinned() && !res2.isPinned()) {
                    -1
                } else if (res2.isPinned() && !res1.isPinned()) {
                    1
                } else {
                    Integer.compare(res1.details().position(), res2.details().position())
                }
            }
            3 -> {
                // Compares the integers before the first colon: "10:a" against "9:b" gives 1, so 9
                // sorts first; a non-numeric prefix throws NumberFormatException.
                return Integer.parseInt((o1 as String).split(":")[0]) - Integer.parseInt((o2 as String).split(":")[0])
            }
            4 -> {
                return CrashlyticsReportPersistence.d(o1 as File, o2 as File)
            }
            5 -> {
                return CrashlyticsReportPersistence.c(o1 as File, o2 as File)
            }
            6 -> {
                val ds1 = o1 as MapSource
                val ds2 = o2 as MapSource
                // Plain String ordering of searchable names, which is case-sensitive.
                return ds1.searchableName.compareTo(ds2.searchableName)
            }
            7 -> {
                val c1 = o1 as routing.Cluster
                val c2 = o2 as routing.Cluster
                // Plain String ordering of visible names.
                return c1.visibleName.compareTo(c2.visibleName)
            }
            else -> {
                val p1 = o1 as app.transit.ServiceGroup
                val p2 = o2 as app.transit.ServiceGroup
                // Pairs are grouped by type first, in the order of their mode ranks.
                return if (p1.type == p2.type) {
                    // Groups of equal, non-empty size are compared member by member using sortKey,
                    // and the first difference decides.
                    if (p2.members.size > 0 && p2.members.size == p1.members.size) {
                        var i = 0
                        while (i < p2.members.size) {
                            val res = (p1.members[i] as ClusterMember).sortKey()
                                .compareTo((p2.members[i] as ClusterMember).sortKey())
                            if (res != 0) {
                                return res
                            }
                            i++
                        }
                        return 0
                    } else {
                        // Groups of different size put the larger one first: sizes 3 and 1 give
                        // -2. Two empty groups give 0.
                        return p2.members.size - p1.members.size
                    }
                } else {
                    // Different types order by ascending type value.
                    p1.type - p2.type
                }
            }
        }
    }
}
