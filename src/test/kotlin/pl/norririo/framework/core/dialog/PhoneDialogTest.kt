/*
 * Shows PhoneDialog in a Robolectric activity and checks that the list has one row per number.
 * Clicking a row must start an activity whose tel: URI holds that number exactly as given, spaces
 * included.
 */
package pl.norririo.framework.core.dialog

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pl.norririo.framework.core.R

@RunWith(RobolectricTestRunner::class)
class PhoneDialogTest {

    @Test
    fun eachNumberIsARowThatOpensTheDialer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = PhoneDialog.create(arrayListOf("111 222 333", "444 555 666"))
        dialog.show(activity.supportFragmentManager, "phones")
        // Lets the show transaction run so that requireView returns the dialog's view.
        ShadowLooper.idleMainLooper()

        val list = dialog.requireView().findViewById<RecyclerView>(R.id.phone_list)
        assertEquals(2, list.adapter!!.itemCount)
        // Creates a holder for view type 0 and binds it by hand at position 1, so the click
        // carries the second number.
        val holder = list.adapter!!.createViewHolder(list, 0)
        (list.adapter as PhoneAdapter).onBindViewHolder(holder as PhoneAdapter.PhoneHolder, 1)
        holder.itemView.performClick()
        assertEquals("tel:444 555 666", shadowOf(activity).nextStartedActivity.dataString)
    }
}
