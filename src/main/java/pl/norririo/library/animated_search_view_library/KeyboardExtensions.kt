/*
 * Context helpers that hide the soft keyboard for a given view's window or force it to show.
 */
package pl.norririo.library.animated_search_view_library

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal fun Context.hideKeyboard(focusedView: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

internal fun Context.showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is shown
    // hides it.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
