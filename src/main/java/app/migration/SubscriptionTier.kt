/*
 * Lists the plans the migration screens tell apart, with free first.
 */
package app.migration

/** The user's plan as the migration screens see it; FREE is the default and is resolved from purchases. */
enum class SubscriptionTier {
    FREE,
    LIFETIME,
    SUBSCRIBER,
}
