/*
 * Shows a store detail screen in a test host and checks its title, address, opening hours and
 * contact items. StoreDetailFragment supplies a view model, a BaseStoreBinder over its view, and a
 * view built in code with the ids the test reads. setUp sets the static
 * BaseTreespotApplication.application and an English default locale before each test, so day names
 * print in English. tearDown restores the saved locale.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.binder.BaseStoreBinder
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.detail.AbstractStoreDetailFragment
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.treespot_framework.R

/** The store screen of an app on the framework: the store of the item id with its hours and contacts. */
@RunWith(RobolectricTestRunner::class)
class AbstractStoreDetailFragmentTest {

    class StoreDetailFragment : AbstractStoreDetailFragment() {
        override val layoutId = 0
        override val storeViewModel = object : AbstractStoreViewModel() {}
        override val storeBinder by lazy { BaseStoreBinder(view!!) }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                LinearLayout(context).apply {
                    listOf(R.id.title, R.id.address, R.id.description, R.id.open_time).forEach { id ->
                        addView(TextView(context).also { it.id = id })
                    }
                }
    }

    /**
     * Taken when the test instance is created, before setUp changes it, so tearDown can put it
     * back.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        BaseTreespotApplication.application = RuntimeEnvironment.getApplication()
        Locale.setDefault(Locale.ENGLISH)
    }

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun theStoreIsShownWithItsHoursPerRunOfDaysAndItsContacts() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        // item_id 1 selects the seeded store; the screen loads it by itself once shown.
        val fragment = StoreDetailFragment().apply { arguments = Bundle().apply { putInt("item_id", 1) } }

        FragmentTestHost.show(fragment)
        val text = { id: Int -> fragment.view!!.findViewById<TextView>(id).text.toString() }
        // Loading is asynchronous, so the test waits for a non-empty title before reading the
        // views.
        FragmentTestHost.idleUntil { text(R.id.title).isNotEmpty() }

        // One line per group of days: Monday to Friday share hours and merge into "Mon - Fri" with
        // short names, while Saturday and Sunday each stand alone under their full names. Sunday's
        // 0 to 0 entry prints as "0:00 - 0:00".
        assertEquals(listOf("Apteka", "ul. Rynek 1", "Mon - Fri: 9:00 - 21:00\nSaturday: 10:00 - 15:00\nSunday: 0:00 - 0:00"),
                listOf(text(R.id.title), text(R.id.address), text(R.id.open_time)))
        // blockingFirst takes the first store the view model emits, the same kind of entity the
        // screen was bound from.
        val store = fragment.storeViewModel.storeEmitter.blockingFirst()
        // getInfoPagerItems gives, here, the phone and then the website, each with its text and an
        // available flag; both flags are true because the seeded store has both values.
        assertEquals(listOf("+48 16 000 00 01" to true, "http://apteka.example" to true),
                fragment.getInfoPagerItems(store).map { it.text to it.available })
    }
}
