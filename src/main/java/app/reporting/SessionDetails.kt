/*
 * Carries one session identifier as an immutable value with data-class equality.
 */
package app.reporting

data class SessionDetails(
    val sessionId: String,
)
