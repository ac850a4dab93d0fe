/*
 * Fills an article row: the title as plain text, the thumbnail through the application's image
 * manager, and the content parsed as HTML. Subclasses may override the view lookups or the handle
 * methods to change how a single field is shown.
 */
package pl.norririo.framework.mall_framework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_framework.R

/**
 * Binds one Article into whatever views the layout provides; any id that is absent or not of the
 * expected type yields null and that field is skipped.
 */
open class BaseArticleBinder(itemView: View) {
    protected open val titleTextView: TextView? = itemView.findViewById<View>(R.id.title) as? TextView
    protected open val imageImageView: ImageView? = itemView.findViewById<View>(R.id.image) as? ImageView
    protected open val contentTextView: TextView? = itemView.findViewById<View>(R.id.content) as? TextView

    fun bind(article: Article) {
        // The title is set exactly as given, with no visibility change for an empty title.
        titleTextView?.let { it.text = article.title }
        imageImageView?.let { handleImage(it, article) }
        contentTextView?.let { handleContent(it, article.content) }
    }

    /**
     * An article without a thumbnail (thumb id 0) hides the image.
     */
    open fun handleImage(it: ImageView, article: Article) {
        // Visibility is set in both branches, so reusing the view for another article always
        // resets it to match the current thumbnail.
        if (article.thumbId != 0) {
            it.visibility = View.VISIBLE
            BaseTreespotApplication.imageManager.loadItemPicture(article.thumbId, it, ImageSize.MEDIUM)
        } else {
            it.visibility = View.GONE
        }
    }

    /**
     * The content is HTML from the server, shown as styled text.
     */
    open fun handleContent(it: TextView, content: String) {
        // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines.
        it.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
