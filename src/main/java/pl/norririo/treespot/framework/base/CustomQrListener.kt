/*
 * Handles a scanned QR code result. It restarts scanning, then tries to read a numeric id from the
 * text after a '#'. If it finds an id, an item query runs on the io scheduler, and its result
 * picks which detail screen opens with that id. Text with no usable id opens in a browser, and a
 * toast is shown if no app can handle it.
 */
package pl.norririo.treespot.framework.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity

class CustomQrListener : QrListener {

    override fun obtainQrCode(context: Context, result: IntentResult) {
        result.contents?.let { contents ->
            IntentIntegrator(context as Activity?).initiateScan()

            // Keeps only digits and dots from the text after the last '#', so "trip#12" gives
            // 12; a segment with no digits, or with a dot, gives no id and the text opens in the browser.
            val convertedId = if (contents.contains("#")) {
                contents.split("#").last().replace("[^\\d.]".toRegex(), "").toIntOrNull()
            } else null
            if (convertedId != null) {
                // The query excludes trips and matches the parsed id, so only a non-trip item can
                // give a nonzero id back.
                ItemRepository(SimpleItemConverter()).getAndConvertItem(ItemSqlBuilder()
                        .withType()
                        // trips are items too: they are not found here, so their id opens the trip
                        .filterByType { FilterOption.NEQ(it, CategoryType.TRIP) }
                        .filterById { FilterOption.EQ(it, convertedId) }
                        .buildSql())
                        .subscribeOn(Schedulers.io())
                        .subscribeBy(
                                onError = { throw it },
                                onSuccess = { simpleItem ->
                                    if (simpleItem.id != 0) {
                                        context.startWithItemId(convertedId, ItemDetailActivity::class.java)
                                    } else {
                                        context.startWithItemId(convertedId, TripDetailActivity::class.java)
                                    }
                                }
                        )
            } else {
                // `ActivityNotFoundException` means no installed app can handle the view intent,
                // so the user gets a short toast instead of a crash.
                try {
                    openBrowser(context, contents)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, context.getString(R.string.function_unavailable), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openBrowser(context: Context, url: String) {
        val convertedUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(convertedUrl)
        }

        context.startActivity(intent)
    }
}
