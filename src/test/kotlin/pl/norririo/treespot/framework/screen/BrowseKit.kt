package pl.norririo.treespot.framework.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.treespot.framework.R

/** Starts the app's screens as the app does and waits for what their database threads post. */
object BrowseKit {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(activity: Class<T>, extras: Bundle = Bundle()): T =
            start(activity, Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras))

    fun <T : Activity> start(activity: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(activity, intent).setup().get().also { idle() }

    /** Lets the main thread run what the io threads posted until [check] gives a value (not false). */
    fun <T> waitFor(check: () -> T?): T {
        repeat(400) {
            idle()
            check()?.takeIf { it != false }?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("the screen did not show the data in time")
    }

    /** The next activity [from] starts. */
    fun nextStarted(from: Activity): Intent = waitFor { shadowOf(from).nextStartedActivity }

    /** The rows [list] shows, laid out, once it shows [count] of them. */
    fun rows(list: RecyclerView, count: Int = 1): List<View> {
        waitFor { list.adapter!!.itemCount >= count }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The names of the item rows [activity]'s list shows. */
    fun names(activity: Activity, count: Int = 1, list: RecyclerView = activity.findViewById(R.id.list)) =
            rows(list, count).map { it.findViewById<TextView>(R.id.item_name).text.toString() }

    /** The texts of the text views shown under [root]. */
    fun shownTexts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs SQL on the app's database (writes are refused on the main thread). */
    fun sql(vararg statements: String) = Executors.newSingleThreadExecutor().submit(Callable {
        TreespotDatabaseManager.currentDatabase.useWritableDatabase { db -> statements.forEach { db.execSQL(it) } }
    }).get()

    /** A place, event, article or trip with its Polish name, in category [category]. */
    fun item(id: Int, type: String, name: String, weight: Int = 1, category: Int = 1, extra: String = "") = sql(
            "INSERT INTO item (id, latitude, longitude, category_id, city_id, weight, type, address, phone, www, email, date_modify) " +
                    "VALUES ($id, 50.2, 23.2, $category, 1, $weight, '$type', 'Rynek $id', ${extra.ifEmpty { "NULL, NULL, NULL" }}, '2019-05-10 12:00:00')",
            "INSERT INTO item_translation (item_id, lang, name, description) VALUES ($id, 'pl', '$name', '<p>$name</p>')",
            "INSERT INTO item_has_category (item_id, category_id) VALUES ($id, $category)")
}
