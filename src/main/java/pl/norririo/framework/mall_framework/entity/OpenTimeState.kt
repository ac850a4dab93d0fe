/*
 * Results OpenTime.getOpenTimeState returns for a store on a date.
 */
package pl.norririo.framework.mall_framework.entity

enum class OpenTimeState {
    CLOSED_TODAY,
    WILL_BE_OPENED,
    CURRENTLY_OPENED,
    ALREADY_CLOSED
}
