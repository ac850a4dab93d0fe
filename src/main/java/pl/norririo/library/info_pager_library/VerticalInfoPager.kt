/*
 * Lays out available InfoItems as stacked rows in a vertical LinearLayout. Each row is inflated
 * from a replaceable layout and bound to an icon, text, an optional category, an action and a
 * divider line. setInfoItems rebuilds every row from scratch, and setItemLayout calls it again to
 * re-render with the new layout. The line styling setters restyle rows already built and are
 * remembered for later rebuilds.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

class VerticalInfoPager @JvmOverloads  constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), InfoPager {

    private var items: List<InfoItem> = emptyList()
    /**
     * Holds only the rows actually added, so the line setters can reach each one.
     */
    private var views: MutableList<View> = mutableListOf()
    private var item: Any? = null
    private var lineColor = R.color.gray
    /**
     * When set, it wins over lineColor in setInfoItems. It is never cleared, so a rebuild after
     * setLineColor still uses the drawable.
     */
    @DrawableRes private var drawableRes: Int? = null
    @LayoutRes private var itemLayoutRes = R.layout.item_layout

    init {
        initView()
    }

    private fun initView(){
        orientation = VERTICAL
    }

    fun setItemLayout(@LayoutRes itemLayoutRes: Int) {
        this.itemLayoutRes = itemLayoutRes
        // Rebuilds with the current items so the new layout takes effect at once; before any
        // setInfoItems call this yields no rows.
        setInfoItems(items, item)
    }

    override fun setInfoItems(items: List<InfoItem>, item: Any?) {
        this.items = items
        this.item = item
        // Clearing both the children and views keeps them in step, so the line setters never touch
        // removed rows.
        removeAllViews()
        views.clear()
        items.forEach {infoItem ->
            if(infoItem.available) {
                val view = LayoutInflater.from(context).inflate(itemLayoutRes, null)
                val icon = view.findViewById<ImageView?>(R.id.icon)
                        ?: throw RuntimeException("You must add view with id R.id.icon")
                icon.setImageDrawable(ContextCompat.getDrawable(context, infoItem.drawableRes))
                val info = view.findViewById<TextView?>(R.id.info)
                        ?: throw RuntimeException("You must add view with id R.id.info")
                info.text = infoItem.text
                val action = view.findViewById<TextView?>(R.id.action)
                        ?: throw RuntimeException("You must add view with id R.id.action")
                // Category is optional in the layout; the safe calls leave layouts without it
                // untouched.
                val category = view.findViewById<TextView?>(R.id.category)
                action.text = infoItem.textAction
                if (infoItem.categoryText != null) {
                    category?.visibility = View.VISIBLE
                    category?.text = infoItem.categoryText
                } else {
                    category?.visibility = View.GONE
                }
                action.setOnClickListener {
                    val animation = AlphaAnimation(0.3f, 1f)
                    animation.duration = 500
                    view.startAnimation(animation)
                    // Uses the item passed to this call.
                    infoItem.onActionClick.invoke(item)
                }
                val line = view.findViewById<View?>(R.id.line)
                        ?: throw RuntimeException("You must add view with id R.id.line")
                drawableRes?.let {
                    line.setBackgroundResource(it)
                } ?: line.setBackgroundColor(ContextCompat.getColor(context, lineColor))
                views.add(view)
                addView(view)
            }
        }
    }

    override fun setLineColor(@ColorRes colorRes: Int) {
        lineColor = colorRes
        views.forEach {
            val line = it.findViewById<View>(R.id.line)
            line.setBackgroundColor(ContextCompat.getColor(context, lineColor))
        }
    }

    override fun setLineDrawable(@DrawableRes drawableRes: Int) {
        this.drawableRes = drawableRes
        views.forEach {
            val line = it.findViewById<View>(R.id.line)
            line.setBackgroundResource(drawableRes)
        }
    }
}
