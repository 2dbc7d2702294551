/*
 * Names the two route ends that a pick can target, origin first.
 */
package app.viewmodel

/** Which end of the route is being picked (RouteViewModel.getRouteMode()). */
enum class Direction {
    FROM,
    TO
}
