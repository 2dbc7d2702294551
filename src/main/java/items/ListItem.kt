/*
 * Maps MapSource's type and title onto itemType() and itemName(); MapSource's id is not derived
 * from itemId().
 */
package items

import routing.MapSource

/** An entry of a pickable list (a point of interest). */
interface ListItem : MapSource {
    fun itemType(): String

    fun itemName(): String

    fun itemId(): String

    override val type: String get() = itemType()

    override val title: String get() = itemName()
}
