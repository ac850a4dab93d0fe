/*
 * Fills a store row. The name is set as plain text and the logo is loaded from the store's URL
 * through the application's image manager. The address and description are hidden when empty, and
 * the opening hours are grouped into one line per group. Each field is handled only if its view
 * exists, and subclasses may override any handle method.
 */
package pl.norririo.framework.mall_framework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.entity.StoreOpenTime
import pl.norririo.framework.treespot_framework.R

/**
 * Binds one Store into whatever views the layout provides; any id that is absent or not of the
 * expected type yields null and that field is skipped.
 */
open class BaseStoreBinder(itemView: View) {
    /**
     * The store name goes into the view with id title, the same id the article binder uses for its
     * title.
     */
    protected open val nameTextView: TextView? = itemView.findViewById<View>(R.id.title) as? TextView
    protected open val logoImageView: ImageView? = itemView.findViewById<View>(R.id.logo) as? ImageView
    protected open val addressTextView: TextView? = itemView.findViewById<View>(R.id.address) as? TextView
    protected open val descriptionTextView: TextView? = itemView.findViewById<View>(R.id.description) as? TextView
    protected open val openTimeTextView: TextView? = itemView.findViewById<View>(R.id.open_time) as? TextView

    fun bind(store: Store) {
        nameTextView?.let { it.text = store.name }
        logoImageView?.let { handleLogo(it, store) }
        addressTextView?.let { handleText(it, store.address) }
        descriptionTextView?.let { handleText(it, store.description) }
        openTimeTextView?.let { handleOpenTime(it, store.openTime) }
    }

    open fun handleLogo(it: ImageView, store: Store) {
        BaseTreespotApplication.imageManager.load(store.getLogoUrl(), true, it, true)
    }

    /**
     * An empty value hides the view.
     */
    open fun handleText(it: TextView, text: String) {
        it.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        // The text is set even when the view is hidden, so the view never keeps a previous store's
        // value.
        it.text = text
    }

    /**
     * One line per run of adjacent days with the same hours, e.g. "Mon - Fri: 9:00 - 21:00"; a
     * store without hours hides the view.
     */
    open fun handleOpenTime(it: TextView, openTime: List<StoreOpenTime>) {
        // toPrintable returns a pair, which is destructured into the days text and the hours text
        // of one group.
        val lines = StoreOpenTime.toOpenTimeGroups(openTime).map { group ->
            group.toPrintable().let { (days, hours) -> "$days: $hours" }
        }
        // Lines are joined with newlines; when there are no groups the result is an empty string,
        // which handleText hides.
        handleText(it, lines.joinToString("\n"))
    }
}
