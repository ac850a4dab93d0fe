/*
 * Chooses the router kind; GPX and NAVIGATION both count as on.
 */
package pl.norririo.framework.core_database.configuration

/**
 * Which router the application builds; NONE switches routing off.
 */
enum class RouterType {
    NONE,
    GPX,
    NAVIGATION;

    fun isOn(): Boolean = this != NONE
}
