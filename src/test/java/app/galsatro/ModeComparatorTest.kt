/*
 * Sorts five ServiceGroups that have empty service lists with ModeComparator(8) and checks the
 * order of their modes, lowercase rail included.
 */
package app.galsatro

import app.transit.ServiceGroup
import org.junit.Assert.assertEquals
import org.junit.Test

/** The order the station card shows its mode groups in (ModeComparator kind 8). */
class ModeComparatorTest {
    @Test
    fun stationCardModesRunMetroSubwayRailBusThenOthers() {
        val groups = listOf("TRAM", "BUS", "rail", "METRO", "SUBWAY").map { ServiceGroup(it, ArrayList<Any>()) }
        assertEquals(listOf("METRO", "SUBWAY", "rail", "BUS", "TRAM"), groups.sortedWith(ModeComparator(8)).map { it.mode })
    }
}
