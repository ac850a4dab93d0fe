/*
 * Binds an AbstractSimpleItem to a row or detail view: name, address, image, category icon,
 * distance from the user and, on request, a photo pager. Views are found once by id at
 * construction and may be null. Every setter skips a view that is absent. bind calls the open
 * setters in a fixed order, and each setter is a hook subclasses can override. The photo pager is
 * set up separately through setItemPhotoPager with a FragmentManager, and rebindDinstanceFromUser
 * can be called alone to refresh distance text.
 */
package pl.norririo.framework.treespot_framework.binder

import android.location.Location
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.photopager.PhotoPager
import pl.norririo.library.photopager.model.Photo
import pl.norririo.library.photopager.model.PhotoType

open class BaseItemBinder<T : AbstractSimpleItem>(
        val itemView: View,
        val hidePagerWhenNoPhoto: Boolean = true,
        nameId: Int = R.id.item_name,
        imageId: Int = R.id.item_image,
        addressId: Int = R.id.item_address,
        categoryIconId: Int = R.id.item_category_icon,
        distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
        distanceTextViewId: Int = R.id.item_distance_from_user,
        itemDistanceIcon: Int = R.id.item_distance_from_user_icon,
        private val itemPhotoContainer: Int = R.id.item_photo_pager_container
) {
    /**
     * Every lookup may return null when the layout lacks the id, so the same binder serves layouts
     * that have only some of these views.
     */
    val nameTextView = itemView.findViewById<TextView?>(nameId)
    val placeImageView = itemView.findViewById<ImageView?>(imageId)
    val addrestTextView = itemView.findViewById<TextView?>(addressId)
    val categoryIconImageView = itemView.findViewById<ImageView?>(categoryIconId)
    val distanceFromUserTextViewSwitcher = itemView.findViewById<TextSwitcher?>(distanceTextSwitcherId)
    val distanceFromUserTextView = itemView.findViewById<TextView?>(distanceTextViewId)
    val distanceFromUserIcon = itemView.findViewById<ImageView?>(itemDistanceIcon)

    /**
     * Read once from the application context when the binder is built, and applied again each time
     * setDistanceFromUser runs.
     */
    open var defaultDistanceFromUserTextColor: Int = ContextCompat.getColor(BaseTreespotApplication.application, R.color.secondAccentColor)


    open fun onPhotoClick(position: Int) {}

    open fun customizeDistanceFromUser(distanceTextVew: TextView) {
        distanceTextVew.textColor = defaultDistanceFromUserTextColor
    }

    open fun bind(item: T) {
        setItemName(nameTextView, item)
        setItemAddress(addrestTextView, item)
        setItemImage(placeImageView, item)
        setItemCategoryIcon(categoryIconImageView, item)
        setDistanceFromUser(distanceFromUserTextView, distanceFromUserTextViewSwitcher, item)
    }

    /**
     * Handles the switcher and the plain text view separately, so a layout may have either or
     * both. An empty string hides the view and its icon with INVISIBLE, which keeps their space in
     * the layout. When both views exist, the icon ends up with the visibility set in the text view
     * branch.
     */
    open fun rebindDinstanceFromUser(distanceFromUserString: String) {
        distanceFromUserTextViewSwitcher?.let {
            // Called before setText, which a TextSwitcher applies through its child views.
            it.assureFactorySetOrSetDefault()
            if (distanceFromUserString.isNotEmpty()) {
                it.setText(distanceFromUserString)
                it.visibility = View.VISIBLE
                distanceFromUserIcon?.visibility = View.VISIBLE
            } else {
                it.setText("")
                it.visibility = View.INVISIBLE
                distanceFromUserIcon?.visibility = View.INVISIBLE
            }
        }

        distanceFromUserTextView?.let {
            if (distanceFromUserString.isNotEmpty()) {
                it.setText(distanceFromUserString)
                it.visibility = View.VISIBLE
                distanceFromUserIcon?.visibility = View.VISIBLE
            } else {
                it.setText("")
                it.visibility = View.INVISIBLE
                distanceFromUserIcon?.visibility = View.INVISIBLE
            }
        }
    }

    open fun setDistanceFromUser(
            distanceFromUserTextView: TextView?,
            distanceFromUserTextViewSwitcher: TextSwitcher?,
            item: T) {
        // Sets the text and visibility first, then the colour, so the colour hooks act on views
        // that already hold the new value.
        rebindDinstanceFromUser(item.distanceFromUser)
        distanceFromUserTextView?.let {
            it.textColor = defaultDistanceFromUserTextColor
        }

        distanceFromUserTextViewSwitcher?.let {
            // Requires the switcher to hold two TextView children. Otherwise the cast throws. Both
            // children are styled, so whichever one shows next has the same colour.
            val textViewIn = (it.getChildAt(0) as TextView)
            val textViewOut = (it.getChildAt(1) as TextView)

            customizeDistanceFromUser(textViewIn)
            customizeDistanceFromUser(textViewOut)
        }
    }

    open fun setItemCategoryIcon(categoryIconImageView: ImageView?, item: T) {
        categoryIconImageView?.let {
            BaseTreespotApplication.imageManager.loadCategoryIcon(item.categoryId, it)
        }
    }

    open fun setItemImage(itemImageView: ImageView?, item: T) {
        itemImageView?.let {
            // With no photo, the configured error drawable is shown instead of leaving the
            // previous image in a reused view.
            if (item.hasPhoto) {
                BaseTreespotApplication.imageManager.loadItemPicture(item.photoId, it, BaseTreespotApplication.settings.defaultPhotoSize)
            } else {
                it.imageResource = BaseTreespotApplication.settings.errorDrawable

            }
        }
    }


    open fun setItemAddress(addrestTextView: TextView?, item: T) {
        addrestTextView?.let {
            it.text = item.address
        }
    }


    open fun setItemName(nameTextView: TextView?, item: T) {
        nameTextView?.let {
            it.text = item.name
        }
    }

    /**
     * Returns null, and does nothing, when the layout has no pager container. Photos are loaded
     * only for an AbstractItem. Other items still get an empty pager attached. The urls argument,
     * if given, replaces the list from preparePhotoPagerUrls. With no photos, the container is
     * hidden when hidePagerWhenNoPhoto is true. Otherwise a single no_photo drawable is shown.
     */
    @Throws(NoSuchFieldException::class)
    open fun setItemPhotoPager(
            item: T,
            fragmentManager: FragmentManager,
            urls: List<Photo>? = null, pagerBuilder: PagerBuilder = PagerBuilder(),
            onItemClick : ((position: Int)->Unit)?
    ): PhotoPager? = run {
        var pager: PhotoPager? = null

        val containerLayout = itemView.findViewById<FrameLayout?>(itemPhotoContainer)
        if (containerLayout != null) {
            pager = pagerBuilder.build()
          if(item is AbstractItem){
              val urls = urls ?: preparePhotoPagerUrls(item)
              if (urls.isNotEmpty()) {
                  containerLayout.visibility = View.VISIBLE
                  pager?.load(urls)
              } else {
                  if (hidePagerWhenNoPhoto) {
                      containerLayout.visibility = View.GONE
                  } else {
                      pager?.load(intArrayOf(R.drawable.no_photo))
                  }

              }
          }
            // Set on every built pager, including one left empty or inside a hidden container.
            pager?.onItemClick = onItemClick

            // Replaces any fragment already in the container, so binding again swaps the pager
            // rather than stacking pagers. commitAllowingStateLoss lets this run even after state
            // has been saved.
            pager?.let { photoPager ->
                fragmentManager.beginTransaction()
                        .replace(itemPhotoContainer, photoPager)
                        .commitAllowingStateLoss()
            }
        }
        pager

    }

    /**
     * Keeps only entries that are photos with the normal role, at the default size. Example: two
     * normal-role photos and one other entry give a list of two URL photos.
     */
    open fun preparePhotoPagerUrls(item: AbstractItem): List<Photo> {
        val defaultPhotoSize = BaseTreespotApplication.settings.defaultPhotoSize
        return item.multimediaList
                .filter { it.isPhoto() && it.isNormalRole() }
                .map {
                    Photo(PhotoType.URL, it.getUrl(defaultPhotoSize))

                }
    }


    /**
     * Empty hook for subclasses that react to a new user location.
     */
    open fun rebindOnNewLocation(location: Location) {}
}
