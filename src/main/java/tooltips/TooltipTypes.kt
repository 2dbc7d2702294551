/*
 * Builds the key by appending the type number: type 3 gives "tooltip_3".
 */
package tooltips

/** The preference key under which each tooltip type (1 to 6) counts its showings. */
object TooltipTypes {
    @JvmStatic
    fun nameOf(tooltipType: Int): String = "tooltip_$tooltipType"
}
