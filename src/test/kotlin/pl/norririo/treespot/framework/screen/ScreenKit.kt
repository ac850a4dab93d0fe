/*
 * Helpers for Robolectric tests of the app's screens. start builds an activity through its
 * lifecycle and records its controller, and closeAll later tears down everything recorded. waitFor
 * alternates between running the main looper and sleeping, so results posted by database threads
 * can arrive. The view helpers build on it: rows, names and shownTexts read what lists and views
 * show. The ContentStandIn extensions append CSV rows to the data the app is built from, and
 * routeColours reads the router overlay's segment colours from the map shadow.
 */
package pl.norririo.treespot.framework.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.filter.FilterFragment
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn
import stubs.gms.ShadowGoogleMap
import stubs.gms.ShadowTileOverlay

/** Starts the app's screens as the app does and waits for what their database threads post. */
object ScreenKit {

    /**
     * Runs the main looper's queued tasks that are due, without advancing the clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(activity: Class<T>, extras: Bundle = Bundle()): T =
            start(activity, Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras))

    /**
     * Holds the controller of each started activity until closeAll.
     */
    private val started = mutableListOf<ActivityController<*>>()

    fun <T : Activity> start(activity: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(activity, intent).also { started += it }.setup().get().also { idle() }

    /** Destroys the screens a test started, so their planner and database observers end with it. */
    fun closeAll() {
        // The list is copied and cleared first, so it is already empty for the next test while
        // these controllers are destroyed.
        val controllers = started.toList()
        started.clear()
        // The steps follow the activity lifecycle: pause, then stop, then destroy.
        controllers.forEach { it.pause().stop().destroy() }
        idle()
    }

    /** Lets the main thread run what the io threads posted until [check] gives a value (not false). */
    fun <T> waitFor(what: String = "the screen's data", check: () -> T?): T {
        // At most 400 rounds of a 25 ms sleep, about 10 seconds plus idle time, before the wait
        // fails.
        repeat(400) {
            idle()
            // Both null and false count as not ready. A Boolean check can end the wait only with
            // true, and any other value is returned as it is.
            check()?.takeIf { it != false }?.let { return it }
            // The sleep gives the io threads time to post their results before the next idle.
            Thread.sleep(25)
        }
        throw AssertionError("no $what in time")
    }

    /** The next activity [from] starts. */
    fun nextStarted(from: Activity): Intent = waitFor("activity started") { shadowOf(from).nextStartedActivity }

    /** The rows [list] shows, laid out, once it shows [count] of them. */
    fun rows(list: RecyclerView, count: Int = 1): List<View> {
        // Waits only for the adapter's count. Rows exist as child views only after the measure and
        // layout below.
        waitFor { list.adapter!!.itemCount >= count }
        // 0 for both specs is UNSPECIFIED with size 0 in MeasureSpec terms.
        list.measure(0, 0)
        // A 1080×10000 frame is tall enough for the list to lay out many rows at once, so
        // childCount covers them.
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The names of the item rows [activity]'s list shows. */
    fun names(activity: Activity, count: Int = 1, list: RecyclerView = activity.findViewById(R.id.list)) =
            rows(list, count).map { it.findViewById<TextView>(R.id.item_name).text.toString() }

    /** Opens [list]'s filter panel by its button. */
    fun filterPanel(list: AppCompatActivity): FilterFragment {
        list.findViewById<View>(R.id.list_filter_button).performClick()
        idle()
        // single() fails unless exactly one FilterFragment is attached after the click.
        return list.supportFragmentManager.fragments.filterIsInstance<FilterFragment>().single()
    }

    /** The texts of the text views shown under [root]. */
    fun shownTexts(root: View): List<String> = when {
        // A view that is not shown hides its whole subtree, so recursion stops there.
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Appends CSV [rows] to [table] of the stand-in's data; [header] starts a table it lacks. */
    fun ContentStandIn.add(table: String, vararg rows: String, group: String = "main", header: String = "") {
        // Each table is a CSV file under tables/<group>/ in the receiver's data directory. The
        // group defaults to main.
        val file = File(data, "tables/$group/$table.csv")
        // The header line is written only when the file is new; an existing table keeps its first
        // line.
        if (!file.exists()) file.writeText(header + "\n")
        // Every row ends with a newline, so later calls append whole lines.
        file.appendText(rows.joinToString("\n", postfix = "\n"))
    }

    /** A place ("object"), event, article or trip with its Polish name, in [category]; [contacts] is `email,www,phone`. */
    fun ContentStandIn.item(id: Int, type: String, name: String, weight: Int = 1, category: Int = 1, contacts: String = ",,") {
        // The row's columns are positional. The id, postcode, category, weight, dates, type and
        // address fill fixed places, and contacts adds three fields, empty by default.
        add("item", "$id,,50.2,23.2,\"37-600\",$category,1,$weight,\"2019-04-02 10:00:00\",\"2019-05-10 12:00:00\",,\"$type\",\"Rynek $id\",$contacts,1,1,0")
        // Only a Polish translation is added; the description wraps the name in a paragraph tag.
        add("item_translation", "$id,\"pl\",\"$name\",\"<p>$name</p>\",")
        // Links the item to its category so category queries find it.
        add("item_has_category", "$id,$category")
    }

    /** An accommodation category (12) with subcategories Hotele (300) and Agroturystyka (301), one place in each. */
    fun ContentStandIn.accommodation() {
        // 300 and 301 name 12 as their parent in the third column, which makes them subcategories
        // of 12.
        add("item_category", "12,\"object\",,3,1,\"2019-05-10 12:00:00\",\"sleep\",1,\"noclegi\",1",
                "300,\"object\",12,1,1,\"2019-05-10 12:00:00\",\"hotel\",1,\"hotele\",1",
                "301,\"object\",12,2,1,\"2019-05-10 12:00:00\",\"agro\",1,\"agroturystyka\",1")
        add("item_category_translation", "12,\"pl\",\"Noclegi\",", "300,\"pl\",\"Hotele\",", "301,\"pl\",\"Agroturystyka\",")
        // One place goes in each subcategory, so each of them lists exactly one item.
        item(310, "object", "Hotel Lubaczów", category = 300)
        item(311, "object", "Agroturystyka Pod Lipą", category = 301)
    }

    /** The colours the map's router overlay draws each segment (by id) in. */
    fun routeColours(map: ShadowGoogleMap): Map<*, List<Int>> {
        // Exactly one of the map's tile overlays must use a RouterTileProvider, or single() fails.
        val provider = map.tileOverlays.map { Shadow.extract<ShadowTileOverlay>(it).options.tileProvider }.filterIsInstance<RouterTileProvider>().single()
        // styleMap is a private field of RouterTileProvider, so it is read by reflection.
        val styles = RouterTileProvider::class.java.getDeclaredField("styleMap").apply { isAccessible = true }.get(provider) as Map<*, *>
        // Each key's list of SegmentStyle values becomes a list of their colours, in the same
        // order.
        return styles.mapValues { (_, list) -> (list as List<*>).map { (it as SegmentStyle).color } }
    }
}
