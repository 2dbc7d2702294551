/*
 * Two-value choice of backend server; PRD and STG are the only options.
 */
package comms

/** Server the app talks to: production or staging (R.string.baseURL / baseURLstaging). */
enum class Environment {
    PRD,
    STG
}
