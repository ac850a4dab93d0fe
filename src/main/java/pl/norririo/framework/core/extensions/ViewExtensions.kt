/*
 * Kotlin extension functions for Android views: setting up a TextSwitcher with centred, sliding
 * text, running a function on every leaf view under a ViewGroup, inflating layouts, changing text
 * case, loading HTML into a WebView, drawing a view into a bitmap, toggling password visibility,
 * and attaching text-change and click listeners. The functions share no state, and only hide, show
 * and setVisibilityBoolean build on one another.
 */
package pl.norririo.framework.core.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.annotation.LayoutRes

import org.jetbrains.anko.dip

/**
 * Returns true when the switcher already has children and leaves it unchanged; otherwise
 * setFactory creates the two TextView children, so getChildAt(0) and getChildAt(1) are only read
 * after that call.
 */
fun TextSwitcher.assureFactorySetOrSetDefault(): Boolean {
    val wasExecuted = childCount != 0

    if (!wasExecuted) {
        setFactory { TextView(context, null, 0) }

        val inView: TextView = getChildAt(0) as TextView
        val outView: TextView = getChildAt(1) as TextView

        inView.gravity = Gravity.CENTER
        outView.gravity = Gravity.CENTER

        inView.textSize = 15F
        outView.textSize = 15F

        val inAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        val outAnim = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)

        inAnim.duration = 700
        outAnim.duration = 700

        inAnimation = inAnim
        outAnimation = outAnim
    }

    return wasExecuted
}

/**
 * Nested ViewGroups are recursed into but never passed to transformer, so only leaf views are
 * transformed.
 */
fun ViewGroup.executeOnAllChildViews(
    transformer: (View) -> Unit
) {

    for (i in 0 until childCount) {
        getChildAt(i).let {
            if (it is ViewGroup) {
                it.executeOnAllChildViews(transformer)
            } else if (it != null) {
                transformer(it)
            }
        }
    }
}

/**
 * With attachToRoot false, the layout params come from this group and the inflated root is
 * returned rather than the parent; addView then attaches it.
 */
fun ViewGroup.inflateAddAndReturnOnlyInflated(@LayoutRes res: Int): View {
    return LayoutInflater.from(this.context).inflate(res, this, false).apply {
        this@inflateAddAndReturnOnlyInflated.addView(this)
    }
}

fun ViewGroup.inflateAndReturnOnlyInflated(@LayoutRes res: Int): View {
    val inflater = LayoutInflater.from(this.context)
    return inflater.inflate(res, this, false)
}

fun TextView.toLowerCase() {
    text = text.toString().toLowerCase()
}

fun TextView.toUpperCase() {
    text = text.toString().toUpperCase()
}

fun WebView.loadData(
    data: String,
    mimeType: String = "text/html; charset=utf-8",
    encoding: String? = null
) {
    // Member functions take precedence over extensions, so this call reaches WebView's own
    // loadData rather than recursing.
    loadData(data, mimeType, encoding)
}

fun WebView.loadDataWithBaseURL(
    baseUrl: String,
    data: String,
    mimeType: String = "text/html; charset=utf-8",
    encoding: String? = null
) {
    loadDataWithBaseURL(baseUrl, data, mimeType, encoding, "")
}

fun View.toBitmap(dpMarginBottom: Float = 0F): Bitmap {

    // Height is reduced by the margin in pixels; e.g. 500px with 10dp at density 2 gives 480px.
    val bitmap =
        // Using Transparency Enable
        Bitmap.createBitmap(width, height - context.dip(dpMarginBottom), Bitmap.Config.ARGB_8888)

    // Attach Canvas to Bitmap
    Canvas(bitmap).apply {

        // Inside apply this is the Canvas, and draw resolves to the view's draw, rendering the
        // view into the bitmap.
        draw(this)
    }

    return bitmap
}

/**
 * Swaps between the two password types; any other type becomes plain text.
 */
fun EditText.toggleInputType() {
    when (inputType) {
        visiblePassword -> invisiblePassword
        invisiblePassword -> visiblePassword
        else -> InputType.TYPE_CLASS_TEXT
    }.let {
        inputType = it
    }

    setSelection(text.length)
}

/**
 * The sum equals a bitwise OR because class and variation bits do not overlap.
 */
val EditText.visiblePassword get() = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
val EditText.invisiblePassword get() = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD

fun View.hide(): View = apply { visibility = View.GONE }

fun View.show(): View = apply { visibility = View.VISIBLE }

fun View.setVisibilityBoolean(isVisible: Boolean) {
    if (isVisible) show() else hide()
}

/**
 * x and y include translation; values are truncated, e.g. x 10.7 with width 20 gives left 10,
 * right 30.
 */
inline fun View.toTranslationRect() = Rect(
    x.toInt(),
    y.toInt(),
    (x + width).toInt(),
    (y + height).toInt()
)

inline fun EditText.onTextChanged(crossinline listener: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(p0: Editable?) = Unit

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    // A null sequence is passed on as the string "null".
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = listener(p0.toString())
})

/**
 * Each view gets the same handler, replacing any click listener it had.
 */
inline fun compoundClick(vararg views: View, crossinline onClick: (View) -> Unit) = views.forEach { v ->

    v.setOnClickListener { view ->

        onClick(view)
    }
}
