package pl.norririo.treespot.framework.screen.article.list

import android.view.View
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem

/**
 * Article row (row_article) bound by the default item binder.
 */
class ArticleViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView)
