/*
 * Names the steps of the migration flow, in an order that the stored ordinal depends on.
 */
package app.migration

/**
 * Migration phase. The ordinal is stored under Migration/debug and compared with 5, so PHASE_5 must
 * stay at ordinal 5; the first constant means no phase was set explicitly.
 */
enum class MigrationPhase {
    NONE,
    PHASE_1,
    PHASE_2,
    PHASE_3,
    PHASE_4,
    PHASE_5,
}
