/*
 * Extensions on an Android Context that build intents to dial, browse, send mail, share images,
 * open map navigation and start activities or services, plus checks on orientation, debug builds,
 * the keyboard and Wi-Fi. Each launcher builds an Intent and hands it straight to startActivity or
 * startService. The activity starters taking a Bundle, a reified type or a ready Intent go through
 * startWithDefaultAnimation, which applies the CoreSettings transitions only when the context is a
 * FragmentActivity. No function keeps state between calls.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core.settings.CoreSettings

fun Context.openDialer(phone: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phone")
    this.startActivity(intent)
}

fun Context.openBrowser(url: String) {
    var modifiedUrl = url
    if (!modifiedUrl.startsWith("http://") && !modifiedUrl.startsWith("https://"))
        modifiedUrl = "http://$modifiedUrl"
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(modifiedUrl)
    this.startActivity(intent)
}

fun Context.openEmail(email: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "message/rfc822"
    // EXTRA_EMAIL takes a String array, so the single address is wrapped in a one-element array.
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    this.startActivity(intent)
}

fun Context.startServiceWithBundle(bundle: Bundle, serviceClass: Class<*>?) {
    val intent = Intent(this, serviceClass)
    intent.putExtras(bundle)
    this.startService(intent)
}

fun Context.shareImage(uri: Uri) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_STREAM, uri)
        // The read grant lets the receiving app open the content URI being shared.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "image/*"
    }
    this.startActivity(intent)
}

fun Context.compatColor(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

fun Context.isPortrait(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

fun Context.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Context.isDevelop(): Boolean {
    // FLAG_DEBUGGABLE is set in applicationInfo.flags for debuggable builds, so any nonzero masked
    // value returns true.
    val pkgInfo = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
    return pkgInfo != 0
}

fun Context.startWithDefaultAnimation(intent: Intent) {
    this.startActivity(intent)
    // The transition override comes after startActivity so that it applies to that launch. A
    // context that is not a FragmentActivity starts with the system's default animation.
    if (this is FragmentActivity) {
        overridePendingTransition(CoreSettings.defaultEnterActivityAnimation, CoreSettings.defaultExitActivityAnimation)
    }
}

/**
 * The reified type parameter lets the target activity class be taken from the call site's type
 * argument.
 */
inline fun <reified T : AppCompatActivity> Context.startWithDefaultAnimation() {
    startWithDefaultAnimation(Intent(this, T::class.java))
}

inline fun <reified T : AppCompatActivity> Context.startActivityWithoutAnimation() {
    val intent = Intent(this, T::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }
    this.startActivity(intent)
}

fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) {
    val intent = Intent(this, activityClass).apply { putExtras(bundle) }
    startWithDefaultAnimation(intent)
}

inline fun <reified T : AppCompatActivity> Context.startWithBundleAndBringToFront(bundle: Bundle?) {
    // REORDER_TO_FRONT brings an existing instance of T to the front instead of stacking a new
    // one. A null bundle adds no extras.
    val intent = Intent(this, T::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); bundle?.let { putExtras(it) } }
    startWithDefaultAnimation(intent)
}

inline fun <reified T : AppCompatActivity> Context.startWithBundleAndClearTop(bundle: Bundle?) {
    // CLEAR_TOP finishes the activities above an existing T in the task before T is delivered.
    val intent = Intent(this, T::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); bundle?.let { putExtras(it) } }
    startWithDefaultAnimation(intent)
}

inline fun <reified T : AppCompatActivity> Context.startWithBundle(bundle: Bundle?) {
    val intent = Intent(this, T::class.java).apply { bundle?.let { putExtras(it) } }
    startWithDefaultAnimation(intent)
}

/**
 * Open Google navigation
 * @param userLatLng latitude and longitude User position
 * @param destLatLng latitude and longitude Destination position
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, destLatLng: LatLng) {
    // daddr carries the destination and saddr the start, each written as latitude,longitude from
    // Double.toString.
    var uri = "http://maps.google.com/maps?daddr="
    uri += destLatLng.latitude.toString() + "," + destLatLng.longitude.toString()
    uri += "&saddr="
    uri += userLatLng.latitude.toString() + "," + userLatLng.longitude.toString()
    val intent = Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri))
    startActivity(intent)
}

/**
 * Open Google navigation with user location it destination
 * @param destLatLng latitude and longitude Destination position
 */
fun Context.startGoogleMapNavigation(destLatLng: LatLng) {
    // Only the destination is sent, with no start parameter.
    var uri = "http://maps.google.com/maps?daddr="
    uri += destLatLng.latitude.toString() + "," + destLatLng.longitude.toString()
    val intent = Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri))
    startActivity(intent)
}

/**
 * @param userLatLng latitude and longitude User position
 * @param positions all points in relation (pickup) -(stop)-(stop)-(dest) points
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, vararg positions: LatLng) {
    var destinationLocation: String? = null
    val stringBuilder = StringBuilder()
    // The last position becomes the destination and the ones before it become pipe-separated
    // waypoints. For A, B, C, the waypoints are "A|B" and the destination is C. A single position
    // leaves the waypoints empty.
    positions.forEachIndexed { index, laLng ->
        val latLngString = laLng.latitude.toString() + "," + laLng.longitude.toString()
        if (index != positions.size - 1) {
            stringBuilder.append(latLngString)
            if (index != positions.size - 2) {
                /**
                 * If it's not last point
                 */
                stringBuilder.append("|")
            }
        } else {
            /**
             * take only last destination point (dest)
             */
            destinationLocation = latLngString
        }
    }
    val startLocation = userLatLng.latitude.toString() + "," + userLatLng.longitude.toString()

    // The origin is the user position, the travel mode is fixed to driving, and
    // dir_action=navigate asks the maps app to begin navigation.
    val uri = "https://www.google.com/maps/dir/?api=1&origin=$startLocation&destination=$destinationLocation&waypoints=$stringBuilder&travelmode=driving&dir_action=navigate"
    startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)))
}

/**
 * The geo: scheme centres on the point, and the q parameter places a marker there labelled with
 * the name in parentheses.
 */
fun Context.startGoogleMapsWithMarker(position: LatLng, name: String? = "") {

    // The name is encoded for the query, and a null name is left empty.
    val geoUri = "geo:" + position.latitude + "," + position.longitude + "?q=" + position.latitude + "," + position.longitude + "(" + Uri.encode(name ?: "") + ")"
    startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)))
}

fun Context.startJakDojade(destLatLng: LatLng) {
    // The destination coordinates go in as latitude:longitude, and every other query parameter is
    // fixed.
    val uri = "http://trojmiasto.jakdojade.pl/?tn=Przykladowa%201&tc=${destLatLng.latitude}:${destLatLng.longitude}&td=Zapraszamy%20do%20Galerii"
    startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)))
}

fun Context.startJakDojade() {
    // Takes no input, and the whole query is fixed.
    val uri = "http://krakow.jakdojade.pl/?fn=dworzec&tn=Wawel&td=zapraszamy!!!&tc=50.05434:19.93931"
    startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)))
}

fun Context.hideKeyboard(focusedView: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Needs the window token of a view attached to a window. Flags 0 sets no hide condition.
    imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

fun Context.showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput flips the current state, so calling this while the keyboard shows may hide
    // it.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Context.isConnectedViaWiFi(): Boolean {
    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // Reports whether Wi-Fi is switched on and has completed association with a network.
    val info = wifiManager.connectionInfo
    // All three conditions must hold: Wi-Fi switched on, connection info present and the
    // supplicant state COMPLETED.
    return wifiManager.isWifiEnabled && info != null && info.supplicantState == SupplicantState.COMPLETED
}
