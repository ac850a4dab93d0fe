/*
 * START seeds each planner stream; CHANGED follows each add or remove.
 */
package pl.norririo.framework.treespot_framework.planner

enum class PlannerState {
    START,
    CHANGED
}
