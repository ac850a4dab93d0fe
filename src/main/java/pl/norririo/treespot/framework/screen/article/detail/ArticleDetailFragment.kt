/*
 * Shows one article item, reading it from an ItemDetailViewModel scoped to the host activity, so
 * the activity and its other fragments share it. The photo pager opens the gallery, the
 * description is rendered as styled HTML in a web view, and the modify date is set when item views
 * are prepared. onViewCreated starts observing the item and registers the fragment with the app
 * bar, whose offset then drives a parallax shift of the title row and the info panel.
 */
package pl.norririo.treespot.framework.screen.article.detail

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.appbar.AppBarLayout

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.fragment_article_detail.*

import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel

class ArticleDetailFragment : AbstractItemDetailFragment(), AppBarLayout.OnOffsetChangedListener {

    override val hidePagerWhenNoPhoto: Boolean = true
    override val layoutId: Int = R.layout.fragment_article_detail
    override val pagerBuilder: PagerBuilder = PagerBuilder().setScrollable(true,5000).setPlaceholder(R.drawable.no_photo)
    /**
     * Passes the gallery the tapped position and the ids of the photo entries only.
     */
    override val pagerClick: (List<Multimedia>, Int) -> Unit =
        { multimediaList, i ->
            val bundle = Bundle()
            bundle.putIndex(i)
            bundle.putIds(multimediaList.filter { it.isPhoto() }.map { it.id }.toIntArray())
            context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
        }
    override val observeLocation: Boolean = false
    private val dateFormat = SimpleDateFormat("dd MMM yyyy HH:mm")

    /**
     * activity!! throws if the fragment is detached when this is first read.
     */
    val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java) }

    /**
     * Same instance as itemViewModel, seen through the base class's item type.
     */
    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }
    override val itemEmitter by lazy { viewModel.itemEmitter }

    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        setModifyDate(item)
    }

    override fun onItemLoaded(item: Item) {
        super.onItemLoaded(item)
        // The font is loaded from the app's assets folder, so the HTML built below can use it in
        // the web view.
        val decorator = WebViewDecorator()
            .setFont("file:///android_asset/ruler_regular.ttf", "ruler_regular")
            .setFontColor("black")
            .setTextAligment("left")
            .setFontSize("11sp")

        item_description_web_view.setBackgroundColor(Color.WHITE)
        // With no base URL, the HTML is built from the item's description by the decorator above.
        item_description_web_view.loadDataWithBaseURL(
            null,
            decorator.build(item.description),
            "text/html",
            "UTF-8",
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItem()
        app_bar_layout.addOnOffsetChangedListener(this)
    }

    // Shifts the title row and the info panel as the app bar collapses.
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val totalScrollRange = appBarLayout!!.totalScrollRange
        val titleY = resources.getDimension(R.dimen.place_detail_title_transitionY)
        // Maps the offset onto 0..titleY, e.g. range 300 and titleY 60 give a divisor of -5, so
        // offset -150 becomes 30 and full collapse (-300) becomes 60; a zero range makes the
        // divisor 0.
        val currentOffset = verticalOffset / (totalScrollRange * -1 / titleY)

        // Moves from titleY when expanded to 0 when fully collapsed.
        title_row.translationY = titleY - currentOffset

        val infoY = resources.getDimension(R.dimen.place_detail_info_transitionY)

        // Shifts by the same amount as the title, starting from its own dimension.
        item_detail_scroll_panel.translationY = infoY - currentOffset
    }

    private fun setModifyDate(entity: Item){
        // Skipped when the view is not in the layout.
        item_date_modify?.let {
            // A null modify date leaves the text empty.
            it.text = entity.dateModify?.toDefaultString(dateFormat).orEmpty()
        }
    }

}
