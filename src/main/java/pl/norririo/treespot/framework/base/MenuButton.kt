/*
 * A compound view that inflates a menu button layout into itself. It then sets the layout's image
 * and text from two styled XML attributes.
 */
package pl.norririo.treespot.framework.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.treespot.framework.R

class MenuButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.residing_menu_button, this)
        // If the view is built in code with no attributes, the image and text keep the layout's
        // own defaults.
        attrs?.let {
            val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ResidingMenuButton)

            try {
                // An attribute that is not set gives null here, so the image is cleared and the
                // text shows empty.
                val drawable = typedArray.getDrawable(R.styleable.ResidingMenuButton_buttonImageSource)
                val string = typedArray.getString(R.styleable.ResidingMenuButton_buttonText)
                findViewById<ImageView>(R.id.menu_drawable).run {
                    setImageDrawable(drawable)
                }
                findViewById<TextView>(R.id.menu_text).run {
                    text = string
                }
            } finally {
                // The `finally` block returns the `TypedArray` to the system pool even if a view
                // lookup throws.
                typedArray.recycle()
            }
        }
    }
}
