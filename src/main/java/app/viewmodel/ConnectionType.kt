/*
 * Lists the states a user-location lookup passes through, starting from unknown.
 */
package app.viewmodel

/** State of the search for the user's position (StateViewModel.getConnectionType()). */
enum class ConnectionType {
    UNKNOWN,
    FIND_USER,
    FOUND,
    FAILED,
    DISABLED
}
