/*
 * Builds its view in code instead of inflating a layout. The root is a FrameLayout tagged "root"
 * that holds one TextView with fixed text, drawn in red on black.
 */
package pl.norririo.framework.core_treespot_framework.sortAndFilter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import pl.norririo.framework.core_treespot_framework.baseFragment.CoroutineScopeFragment

class NewFilterFragment : CoroutineScopeFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = FrameLayout(context).apply {
        tag = "root"

        val view = TextView(context).apply {
            text = "Testowy tekst"
            backgroundColor = Color.BLACK
            textColor = Color.RED
        }
        // No layout params are passed here, so FrameLayout's defaults apply and the TextView fills
        // the frame in both directions.
        addView(view)
    }
}
