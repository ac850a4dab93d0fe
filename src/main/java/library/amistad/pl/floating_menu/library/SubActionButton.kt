/*
 * Builds a round white button: the builder sizes it, gives it an oval background and puts the
 * optional content view inside with an equal margin on all sides. The constructor is private, so
 * buttons come only from the builder.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A round button of the FloatingActionMenu holding one content view (usually an icon) centred in
 * it.
 */
class SubActionButton private constructor(context: Context) : FrameLayout(context) {

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var layoutParams: FrameLayout.LayoutParams? = null

        fun setContentView(contentView: View): Builder {
            this.contentView = contentView
            return this
        }

        /**
         * The size of the button; without it the button is [DEFAULT_SIZE_DP] across.
         */
        fun setLayoutParams(layoutParams: FrameLayout.LayoutParams): Builder {
            this.layoutParams = layoutParams
            return this
        }

        fun build(): SubActionButton {
            val button = SubActionButton(context)
            val density = context.resources.displayMetrics.density
            // 50 dp in pixels, for example 150 px at density 3, used only when no layout params
            // were given.
            val size = (DEFAULT_SIZE_DP * density).toInt()
            button.layoutParams = layoutParams ?: FrameLayout.LayoutParams(size, size)
            button.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
            }
            // Makes the button consume clicks and touches even without a listener.
            button.isClickable = true
            // Without a content view the button is an empty circle.
            contentView?.let {
                // The content fills the button less 8 dp on each side, so at the default size it
                // gets 34 by 34 dp.
                val margin = (CONTENT_MARGIN_DP * density).toInt()
                val contentParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
                contentParams.setMargins(margin, margin, margin, margin)
                button.addView(it, contentParams)
            }
            return button
        }
    }

    companion object {
        const val DEFAULT_SIZE_DP = 50
        const val CONTENT_MARGIN_DP = 8
    }
}
