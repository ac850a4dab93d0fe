/*
 * Chainable Bundle helpers for car and store navigation arguments; each setter returns the same
 * bundle, absent flags read as false and an absent store id reads as -1.
 */
package pl.norririo.framework.mall_framework.extensions

import android.os.Bundle

fun Bundle.showCar(): Bundle {
    putBoolean("SHOW_CAR", true)
    return this
}

fun Bundle.shouldShowCar(): Boolean {
    return getBoolean("SHOW_CAR")
}

fun Bundle.navigateToCar(): Bundle {
    putBoolean("NAVIGATE_TO_CAR", true)
    return this
}

fun Bundle.withStoreId(storeId: Int): Bundle {
    putInt("NAVIGATE_TO_STORE", storeId)
    return this
}

fun Bundle.getStoreId(): Int {
    return getInt("NAVIGATE_TO_STORE", -1)
}

fun Bundle.shouldNavigateToCar(): Boolean {
    return getBoolean("NAVIGATE_TO_CAR")
}
