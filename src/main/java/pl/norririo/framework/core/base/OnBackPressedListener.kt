package pl.norririo.framework.core.base

/**
 * A screen part that can consume the back press.
 */
interface OnBackPressedListener {
    /**
     * Returns true when the press was handled here, so the caller should not go back.
     */
    fun onBackPressed(): Boolean
}
