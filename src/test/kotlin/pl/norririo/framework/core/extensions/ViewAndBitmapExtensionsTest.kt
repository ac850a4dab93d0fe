/*
 * Checks view and bitmap extensions under Robolectric. A walk over a view tree must visit only
 * leaf views of nested groups. The password input type must toggle between visible and hidden. A
 * bitmap must be rotated and scaled.
 */
package pl.norririo.framework.core.extensions

import android.graphics.Bitmap
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewAndBitmapExtensionsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun onlyLeafViewsOfNestedGroupsAreVisited() {
        val leafs = listOf(TextView(context), TextView(context), TextView(context))
        val root = FrameLayout(context).apply {
            addView(leafs[0])
            // The root holds leaf 0 and a LinearLayout, which holds leaf 1 and a FrameLayout
            // holding leaf 2. The visited list must equal the leaves in that order, with no group
            // views.
            addView(LinearLayout(context).apply { addView(leafs[1]); addView(FrameLayout(context).apply { addView(leafs[2]) }) })
        }
        val visited = mutableListOf<Any>()
        root.executeOnAllChildViews { visited.add(it) }
        assertEquals(leafs, visited)
    }

    @Test
    fun passwordInputTogglesBetweenVisibleAndHidden() {
        val field = EditText(context).apply { setText("secret"); inputType = invisiblePassword }
        field.toggleInputType()
        assertEquals(field.visiblePassword, field.inputType)
        field.toggleInputType()
        assertEquals(field.invisiblePassword, field.inputType)
        field.inputType = InputType.TYPE_CLASS_NUMBER
        // A field that is not a password is switched to the plain text class.
        field.toggleInputType()
        assertEquals(InputType.TYPE_CLASS_TEXT, field.inputType)
    }

    @Test
    fun bitmapIsRotatedThenScaled() {
        // 100x50 rotated by 90 degrees is 50x100, and the factor 2 doubles both sides to 100x200.
        val result = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).scaleAndRotate(90f, 2f)
        assertEquals(100 to 200, result.width to result.height)
    }
}
