/*
 * Supplies one inflated page per InfoItem to a ViewPager. Each page's info and action text views
 * are filled, and the action click runs the item's callback with the shared item object. Pages are
 * added to the container in instantiateItem and removed in destroyItem, and the inflated view
 * itself serves as the page key.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

class InfoPagerAdapter(private val context: Context, private val item: Any?, private val items: List<InfoItem>, private val layoutRes: Int) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // Not attached on inflate; it is bound first and then added to the container below.
        val view = inflater.inflate(layoutRes, container, false)
        val info = view.findViewById<TextView?>(R.id.info)
                ?: throw RuntimeException("You must add view with id R.id.info")
        val action = view.findViewById<TextView?>(R.id.action)
                ?: throw RuntimeException("You must add view with id R.id.action")
        info.text = items[position].text
        action.text = items[position].textAction
        action.setOnClickListener {
            val animation = AlphaAnimation(0.3f, 1f) // from, to
            animation.duration = 500 // ms
            view.startAnimation(animation)
            // Passes the adapter-wide item, not the InfoItem, to the callback.
            items[position].onActionClick.invoke(item)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) =
            container.removeView(o as View)

    override fun getCount() = items.size

    /**
     * The view returned by instantiateItem is the key, so a plain equality check matches each page
     * to its view.
     */
    override fun isViewFromObject(view: View, o: Any) = view == o

}
