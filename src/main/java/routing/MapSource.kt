/*
 * Contract for items that can be picked on the map. Implementers give type, title and id; name and
 * searchableName default to title, and identifier defaults to id.
 */
package routing

/**
 * Something that can be picked on the map or in search (a station cluster or a point of interest).
 * name is what a list shows, identifier what recents and analytics store, searchableName what
 * search orders by.
 */
interface MapSource {
    val type: String

    val title: String

    val id: String

    val name: String get() = title

    val identifier: String get() = id

    val searchableName: String get() = title
}
