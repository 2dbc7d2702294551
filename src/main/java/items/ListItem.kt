package items

/** An entry of a pickable list (a point of interest). */
interface ListItem {
    fun itemType(): String

    fun itemName(): String

    fun itemId(): String
}
