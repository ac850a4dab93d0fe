/*
 * Extends the core Constants interface with a Plan group of string keys, each equal to its own
 * constant name.
 */
package pl.norririo.framework.mall_framework.constants

interface Constants : pl.norririo.framework.core_treespot_framework.constants.Constants {

    interface Plan {
        companion object {
            const val SHOW_CAR = "SHOW_CAR"
            const val NAVIGATE_TO_CAR = "NAVIGATE_TO_CAR"
            const val NAVIGATE_TO_STORE = "NAVIGATE_TO_STORE"
        }
    }
}
