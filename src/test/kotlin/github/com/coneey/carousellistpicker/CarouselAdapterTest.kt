/*
 * Checks, under Robolectric, that a CarouselAdapter wrapping another RecyclerView adapter shows
 * rows the wrapped adapter gains after the list is already on screen. The wrapped adapter reads a
 * month list that starts empty. The list is laid out once, two names are then added and announced
 * only through the wrapped adapter, and the first child view must show the first added name.
 */
package github.com.coneey.carousellistpicker

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarouselAdapterTest {

    @Test
    fun itemsTheWrappedAdapterGetsLaterAreShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val months = mutableListOf<String>()
        val wrapped = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = months.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = months[position]
            }
        }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = CarouselAdapter(wrapped)
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()

        months += listOf("styczeń", "luty")
        // Only the wrapped adapter is notified, so the carousel has to pass the insert on; idling
        // the main looper lets the relayout run before the check.
        wrapped.notifyItemRangeInserted(0, 2)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("styczeń", (list.getChildAt(0) as TextView).text)
    }
}
