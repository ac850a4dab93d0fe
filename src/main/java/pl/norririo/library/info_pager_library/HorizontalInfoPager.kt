/*
 * Shows a row of tabs, one per InfoItem, above a ViewPager that has pages only for available
 * items, and keeps the highlighted tab in step with the pager page. setInfoItems stores the items
 * and calls preparePager, which builds the adapter, rebuilds the tabs through prepareDrawables and
 * listens to page changes. A tab click goes through setPosition and a swipe through
 * onPageSelected, and both end in animateTop. getMapOfItems converts tab indexes to pager pages,
 * and lastPagerPosition holds the page that picks the highlighted tab after a rebuild or a state
 * restore.
 */
package pl.norririo.library.info_pager_library

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

@SuppressLint("ViewConstructor")
open class HorizontalInfoPager(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet), InfoPager {

    /**
     * Called from animateTop with the index of the tab being highlighted, whether the change came
     * from a click, a swipe, new items or a restore.
     */
    var onPositionChanged: ((Int) -> Unit)? = null

    private val COUNTER = "COUNTER"
    private val STATE = "STATE"
    private val linearLayout = LinearLayout(context)
    private val pager = ViewPager(context)
    /**
     * Holds one FrameLayout per item, in item order, so a tab index is also an index into items.
     */
    private var views: MutableList<View> = mutableListOf()
    private var items: List<InfoItem> = listOf()
    /**
     * Holds a color resource id, not a color; it is resolved with ContextCompat only when
     * lineColorSet is true.
     */
    private var lineColor: Int = R.color.gray
    /**
     * Background resource for each tab's line view; prepareDrawables applies it after the color,
     * so it wins when both are set.
     */
    private var drawableRes: Int? = null
    private var lineColorSet = false
    private var bottomLayoutRes = R.layout.bottom_layout
    private var topLayoutRes = R.layout.top_layout
    /**
     * A value of -1 means the height attribute was absent; initView then uses 40dp converted by
     * Util.
     */
    private var pagerHeight = -1
    /**
     * Passed unchanged to InfoPagerAdapter.
     */
    private var item: Any? = null
    /**
     * Pager page that decides which tab is highlighted when the tabs are rebuilt or state is
     * restored; onPageScrolled keeps it updated.
     */
    private var lastPagerPosition = 0
    /**
     * A value of 0 means the attribute is missing; the selected and unselected colors are then
     * never applied.
     */
    private val categoryColorSelected: Int
    private val categoryColorUnselected: Int
    private val categoryColorUnavailable: Int

    init {
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.HorizontalInfoPager)

        val dpHeight =
            a.getDimension(R.styleable.HorizontalInfoPager_bottom_pager_height, -1f)

        categoryColorSelected =
            a.getColor(R.styleable.HorizontalInfoPager_category_text_selected, 0)
        categoryColorUnselected =
            a.getColor(R.styleable.HorizontalInfoPager_category_text_unselected, 0)

        // The fallback is the resolved gray color value.
        categoryColorUnavailable = a.getColor(
            R.styleable.HorizontalInfoPager_category_text_unavailable,
            ContextCompat.getColor(context, R.color.gray)
        )

        a.recycle()

        // getDimension already returns pixels, so only truncation is needed here.
        if (dpHeight != -1f) {
            pagerHeight = dpHeight.toInt()
        }
        initView()
    }

    private fun initView() {
        orientation = VERTICAL

        linearLayout.layoutParams =
            LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        if (pagerHeight == -1)
            pagerHeight = Util().convertDpToPixel(40f, context).toInt()

        pager.layoutParams = LayoutParams(MATCH_PARENT, pagerHeight)

        this.addView(linearLayout)
        this.addView(pager)
    }

    private fun prepareDrawables(layout: Int) {

        views.clear()
        linearLayout.removeAllViews()

        items.forEachIndexed { index, infoItem ->

            val fl = FrameLayout(context)

            // A width of 0 with weight 1 gives every tab an equal share of the row.
            fl.layoutParams = LayoutParams(
                0, MATCH_PARENT, 1f
            )

            // The layout is inflated without a parent, so its root layout params are ignored and
            // the FrameLayout sizes it.
            val view = LayoutInflater.from(context).inflate(layout, null)
            // Only the drawable view is required; category and line may be absent, which is why
            // the calls below are null-safe.
            val drawable = view.findViewById<ImageView>(R.id.drawable)
                ?: throw RuntimeException("You must add view with id R.id.drawable")

            val category = view.findViewById<TextView>(R.id.category)

            val line = view.findViewById<View>(R.id.line)

            if (infoItem.categoryText != null) {
                category?.visibility = View.VISIBLE
                category?.text = infoItem.categoryText
                if (categoryColorSelected != 0) category?.setTextColor(categoryColorSelected)

            } else category?.visibility = View.GONE

            line?.visibility = View.INVISIBLE
            if (lineColorSet) line?.setBackgroundColor(ContextCompat.getColor(context, lineColor))
            drawableRes?.let { line?.setBackgroundResource(it) }

            prepareImageIcon(category, drawable, infoItem)

            fl.addView(view)
            fl.tag = index

            // Clicks on unavailable tabs do nothing, because those tabs have no pager page of
            // their own.
            fl.setOnClickListener {
                if (items[index].available) setPosition(fl.tag as Int)
            }

            views.add(fl)
            linearLayout.addView(fl)
        }

        // Highlights the tab for the remembered page, so a rebuild keeps the selection.
        if (items.isNotEmpty()) {
            animateTop(mapTopLayoutPosition(lastPagerPosition))
        }
    }

    private fun prepareImageIcon(
        category: TextView?,
        drawable: ImageView,
        infoItem: InfoItem
    ) {
        drawable.setImageDrawable(ContextCompat.getDrawable(context, infoItem.drawableRes))

        // An unavailable item shows its own icon if it has one, otherwise its normal icon tinted
        // gray, and its category text always takes the unavailable color.
        if (!infoItem.available) {
            if (infoItem.unavailableDrawableRes != null)
                drawable.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        infoItem.unavailableDrawableRes
                    )
                )
            else
                drawable.setColorFilter(ContextCompat.getColor(context, R.color.gray))
            category?.setTextColor(categoryColorUnavailable)
        }
    }

    /**
     * Throws NoSuchElementException when position is not a tab index, because first() then finds
     * no pair.
     */
    private fun mapPagerPosition(position: Int): Int {
        return getMapOfItems().first { it.first == position }.second
    }

    // Last available top item shown on the given pager page, 0 if none
    private fun mapTopLayoutPosition(pagerPosition: Int): Int {
        var result = 0
        getMapOfItems().map { it.second == pagerPosition }
            .forEachIndexed { index, b -> if (b && items[index].available) result = index }
        return result
    }

    /**
     * The tab highlight changes first, then the pager; if the page actually changes,
     * onPageSelected highlights the tab for that page again.
     */
    internal fun setPosition(position: Int) {
        animateTop(position)
        pager.currentItem = mapPagerPosition(position)
    }

    override fun setInfoItems(items: List<InfoItem>, item: Any?) {
        this.items = items
        this.item = item
        preparePager()
        // Selects the tab for the remembered page, so a new item list keeps the old page index.
        if (items.isNotEmpty()) setPosition(mapTopLayoutPosition(lastPagerPosition))
    }

    /**
     * The arguments are in dp; they are converted to pixels and replace the row's layout params
     * entirely.
     */
    fun setTopLayoutMargin(marginStart: Int, marginEnd: Int) {
        val params =
            LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.marginEnd = Util().convertDpToPixel(marginEnd.toFloat(), context).toInt()
        params.marginStart = Util().convertDpToPixel(marginStart.toFloat(), context).toInt()
        linearLayout.layoutParams = params
    }

    /**
     * Clearing drawableRes means later rebuilds also apply the color.
     */
    override fun setLineColor(colorRes: Int) {
        lineColor = colorRes
        lineColorSet = true
        drawableRes = null
        views.forEach { view ->
            view.findViewById<View>(R.id.line)?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    lineColor
                )
            )
        }
    }

    /**
     * lineColorSet is left as it is; on a rebuild the color is applied first and this drawable
     * then replaces it.
     */
    override fun setLineDrawable(drawableRes: Int) {
        this.drawableRes = drawableRes
        views.forEach { view ->
            view.findViewById<View>(R.id.line)?.setBackgroundResource(drawableRes)
        }
    }

    /**
     * Only the tab row is rebuilt; the pager keeps its adapter and pages.
     */
    fun setTopLayout(topLayoutRes: Int) {
        this.topLayoutRes = topLayoutRes
        prepareDrawables(topLayoutRes)
    }

    /**
     * preparePager also rebuilds the tabs, using the current top layout.
     */
    fun setBottomLayout(bottomLayoutRes: Int) {
        this.bottomLayoutRes = bottomLayoutRes
        preparePager()
    }

    // Pairs of (top item index, pager page); unavailable items share the page of the previous available one
    private fun getMapOfItems(): List<Pair<Int, Int>> {

        val result = mutableListOf<Pair<Int, Int>>()

        // Starts at -1 so the first available item gets page 0. Example: availability [true,
        // false, true] gives (0,0), (1,0), (2,1); with [false, true] the leading unavailable item
        // is clamped to page 0, giving (0,0), (1,0).
        var ifAvailable = -1

        items.forEachIndexed { index, infoItem ->
            if (infoItem.available) ifAvailable += 1
            result.add(index to (if (ifAvailable <= 0) 0 else ifAvailable))
        }

        return result
    }

    private fun preparePager() {

        // Only available items get pages, so pager page n shows the n-th available item, matching
        // getMapOfItems.
        val filteredItems = mutableListOf<InfoItem>()
        items.forEach { if (it.available) filteredItems.add(it) }

        pager.apply {
            adapter = InfoPagerAdapter(
                context,
                item,
                filteredItems,
                bottomLayoutRes
            )
        }

        prepareDrawables(topLayoutRes)

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

                // When the tab found for the page is unavailable (mapTopLayoutPosition fell back
                // to 0 and item 0 is unavailable) and the page differs from the last one,
                // lastPagerPosition moves one page past position if scrolling forward within the
                // adapter count, or one page back if position is beyond the count; otherwise it
                // simply follows the scrolled page.
                when {
                    !items[mapTopLayoutPosition(position)].available && lastPagerPosition != position -> {
                        if (lastPagerPosition < position && position < pager.adapter?.count ?: 0) {
                            lastPagerPosition = position + 1
                        } else if (position > pager.adapter?.count ?: 0) {
                            lastPagerPosition = position - 1
                        }
                    }
                    else -> lastPagerPosition = position
                }
            }

            // Swipes and programmatic page changes both update the tabs here.
            override fun onPageSelected(position: Int) {
                animateTop(mapTopLayoutPosition(position))
            }

        })
    }

    /**
     * position is a tab index, not a pager page; an index outside views highlights nothing and
     * fires no callback.
     */
    private fun animateTop(position: Int) {

        views.forEachIndexed { index, view ->
            if (index == position) {
                onPositionChanged?.invoke(index)
                view.findViewById<View>(R.id.line)?.visibility =
                    View.VISIBLE

                if (items[index].selectedDrawableRes != null) view.findViewById<ImageView>(R.id.drawable)
                    ?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            items[index].selectedDrawableRes!!
                        )
                    )

                // Unavailable tabs keep the unavailable color set in prepareImageIcon.
                if (items[index].available && categoryColorSelected != 0) view.findViewById<TextView>(
                    R.id.category
                )?.setTextColor(categoryColorSelected)

            } else {

                view.findViewById<View>(R.id.line)?.visibility =
                    View.INVISIBLE

                // Icons change only for items with a selected icon, so only those tabs need
                // restoring: available ones get their normal icon, and unavailable ones get their
                // unavailable icon if they have one.
                if (items[index].selectedDrawableRes != null) {
                    val drawable = view.findViewById<ImageView>(R.id.drawable)
                    if (items[index].available) drawable?.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            items[index].drawableRes
                        )
                    )
                    else items[index].unavailableDrawableRes?.let {
                        drawable?.setImageDrawable(ContextCompat.getDrawable(context, it))
                    }
                }

                if (items[index].available && categoryColorUnselected != 0) view.findViewById<TextView>(
                    R.id.category
                )
                    ?.setTextColor(categoryColorUnselected)
            }
        }
    }

    /**
     * Wraps the parent state and the current pager page in one Bundle.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle().apply {
            putParcelable(STATE, super.onSaveInstanceState())
            putInt(COUNTER, pager.currentItem)
        }
        return bundle
    }

    /**
     * Other state types are ignored, and the parent restore is skipped for them too; the tab is
     * highlighted from the current items before the pager moves.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            lastPagerPosition = state.getInt(COUNTER)
            animateTop(mapTopLayoutPosition(lastPagerPosition))
            pager.currentItem = lastPagerPosition
            super.onRestoreInstanceState(state.getParcelable(STATE))
        }
    }


}
