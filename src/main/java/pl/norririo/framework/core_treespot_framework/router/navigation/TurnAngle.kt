/*
 * Three increasing degree limits split turn angles into four classes; for example, 45 lies between
 * 20 and 60, so it counts as a slight turn.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Absolute angle limits in degrees: below MIN the way goes straight, below LOW it is a slight
 * turn, below HARD a plain turn, above it a sharp one.
 */
enum class TurnAngle(val angle: Double) {
    MIN_TURN_ANGLE(20.0),
    LOW_TURN_ANGLE(60.0),
    HARD_TURN_ANGLE(120.0)
}
