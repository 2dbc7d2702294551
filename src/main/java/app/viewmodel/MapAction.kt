/*
 * Lists the map actions that can be reported, with UNDEFINED as the neutral first value.
 */
package app.viewmodel

/** The last action taken on the map, published through StateViewModel.getNetworkStatus(). */
enum class MapAction {
    UNDEFINED,
    ACTION_CLEAR,
    ACTION_LOCATE,
    ACTION_SCROLL,
    ACTION_SEARCH,
    ACTION_SELECT
}
