/*
 * Binds one SimpleEvent row in the event list. A lazily built binder formats the row's date range
 * and picks between the fallback image and a medium-size photo load. Each step does nothing when
 * its target view is absent.
 */
package pl.norririo.treespot.framework.screen.event.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import org.jetbrains.anko.imageResource
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.treespot_framework.binder.BaseEventBinder
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseEventViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.treespot.framework.R

class EventViewHolder(itemView: View) : BaseEventViewHolder(itemView) {
    override val itemBinder: BaseItemBinder<SimpleEvent> by lazy {
        // Created on first access to itemBinder; itemView must be a ViewGroup or this cast throws.
        object : BaseEventBinder<SimpleEvent>(itemView as ViewGroup) {
            /**
             * White, resolved once when the binder is created.
             */
            override var defaultDistanceFromUserTextColor = ContextCompat.getColor(DatabaseInterferer.context, R.color.white)

            override fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: SimpleEvent) {
                dateStartTextView?.let {
                    // Minute precision in the default locale: an end that falls in the same minute
                    // as the start formats to equal text and is left out.
                    val format = SimpleDateFormat("dd MMM yyyy HH:mm")
                    var dateStartText = entity.dateStart?.let {
                        format.format(it)
                    } ?: ""
                    // A null end leaves the start text as it is.
                    entity.dateEnd?.let {
                        val dateEndText = format.format(it)
                        if(dateEndText!=dateStartText){
                            dateStartText+=" - "+dateEndText
                        }
                    }
                    dateStartTextView.text =
                        dateStartText
                }
            }

            override fun setItemImage(itemImageView: ImageView?,entity: SimpleEvent) {
                itemImageView?.let {
                    // The fallback is used only when both fields say there is no photo. If
                    // hasPhoto is false but photoId is set, or hasPhoto is true with -1, the
                    // loader is still called.
                    if (!entity.hasPhoto && entity.photoId==-1) {
                        itemImageView.imageResource = BaseTreespotApplication.settings.errorDrawable
                    } else {
                        BaseTreespotApplication.imageManager
                            .loadItemPicture(entity.photoId, itemImageView, ImageSize.MEDIUM)

                    }
                }
            }
        }
    }
}
