/*
 * Describes one tab and its pager page: icons for the normal, unavailable and selected states,
 * texts, availability and an action callback.
 */
package pl.norririo.library.info_pager_library

import androidx.annotation.DrawableRes

data class InfoItem(
    @DrawableRes val drawableRes: Int,
    val textAction: String,
    val text: String,
    val available: Boolean,
    val onActionClick: (Any?) -> Any,
    val categoryText: String? = null,
    @DrawableRes val unavailableDrawableRes: Int? = null,
    @DrawableRes val selectedDrawableRes: Int? = null
)
