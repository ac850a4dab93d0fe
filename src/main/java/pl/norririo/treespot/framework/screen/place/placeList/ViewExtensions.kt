/*
 * Styles a TextSwitcher for the distance text in place rows: both child TextViews get centered,
 * white, 14sp text in the bundled ruler font, and new text slides in from the left while old text
 * slides out right.
 */
package pl.norririo.treespot.framework.screen.place.placeList

import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView

import org.jetbrains.anko.textColor

fun TextSwitcher.setCustomFactory(assets: AssetManager) {
    setFactory {
        TextView(context, null, 0)
    }

    // setFactory has already created both switcher children, so indices 0 and 1 exist as TextViews
    // here.
    val textView1 = getChildAt(0) as TextView
    val textView2 = getChildAt(1) as TextView

    textView1.gravity = Gravity.CENTER
    textView2.gravity = Gravity.CENTER

    textView1.textSize = 14f

    textView2.textSize = 14f

    textView1.typeface = Typeface.createFromAsset(
        assets,
        "ruler_regular.ttf"
    )

    textView2.typeface = Typeface.createFromAsset(
        assets,
        "ruler_regular.ttf"
    )

    textView1.textColor = Color.WHITE
    textView2.textColor = Color.WHITE

    textView1.gravity = Gravity.CENTER
    textView2.gravity = Gravity.CENTER

    inAnimation = AnimationUtils.loadAnimation(
        context,
        android.R.anim.slide_in_left
    ).apply {
        // Milliseconds, applied to both animations.
        duration = 700
    }

    outAnimation = AnimationUtils.loadAnimation(
        context,
        android.R.anim.slide_out_right
    ).apply {
        duration = 700
    }
}
