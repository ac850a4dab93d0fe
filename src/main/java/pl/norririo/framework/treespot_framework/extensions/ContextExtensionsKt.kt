/*
 * Starts activities with a category type or id packed into their extras, and shares an item link
 * whose name is turned into an ASCII URL slug.
 */
package pl.norririo.framework.treespot_framework.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import org.jetbrains.anko.share
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import java.text.Normalizer
import java.util.regex.Pattern

/**
 * Wraps the type in a fresh Bundle and starts activityClass with the default animation;
 * startWithItemId takes the same path with an item id.
 */
fun Context.startWithCategoryType(type: CategoryType, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    val bundle = Bundle()
    bundle.putCategoryType(type)
    intent.putExtras(bundle)
    this.startWithDefaultAnimation(intent)
}

fun Context.startWithItemId(id: Int, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    val bundle = Bundle()
    bundle.putItemId(id)
    intent.putExtras(bundle)
    this.startWithDefaultAnimation(intent)
}

/**
 * Clears the pending transition only when the context is a FragmentActivity, then starts T with
 * the category id in its extras.
 */
private inline fun <reified T : AppCompatActivity> Context.startWithCategoryId(id: Int) {
    (this as? FragmentActivity)?.overridePendingTransition(0, 0)
    val intent = Intent(this, T::class.java)
    val bundle = Bundle()
    bundle.putCategoryId(id)
    intent.putExtras(bundle)
    this.startWithDefaultAnimation(intent)
}


fun Context.shareItem(itemId: Int, itemName: String, citySlug: String) {
    // NFD splits accented letters into a base letter plus combining marks, which the pattern
    // strips. For example, "Łódź Park" becomes "Łodz Park", then "łodz park", then "lodz park"
    // through the ł rule (ł has no decomposition), and finally "lodz-park".
    val string = Normalizer.normalize(itemName, Normalizer.Form.NFD)
    val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

    // strip diacritics and turn the name into a URL slug
    val slug = pattern.matcher(string).replaceAll("")
        .toLowerCase()
        .replace("ł".toRegex(), "l")
        .replace(" ".toRegex(), "-").replace("[^A-Za-z0-9 ]".toRegex(), "-")

    // With id 7 and city slug "krakow", the result is baseUrl followed by "7-krakow-lodz-park"; it
    // is shared as text, with the item name as subject.
    val itemUrl = "${BaseTreespotApplication.manager.baseUrl}${itemId}-${citySlug}-${slug}"
    share(itemUrl, itemName)
}
