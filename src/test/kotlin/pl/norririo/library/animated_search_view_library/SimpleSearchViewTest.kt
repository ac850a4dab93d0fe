/*
 * Verifies two things about the search view. Tapping its icon expands it and passes the view
 * itself to the custom click listener. The expanded state also survives a save and restore of the
 * view hierarchy. The view gets an AppCompat theme so its AppCompat-based children can be
 * inflated. It also gets an id, because Android saves hierarchy state only for views with ids.
 */
package pl.norririo.library.animated_search_view_library

import android.os.Parcelable
import android.util.SparseArray
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.R as AppCompatR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SimpleSearchViewTest {

    @Test
    fun tappingTheIconTogglesAndRestoresTheExpandedState() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), AppCompatR.style.Theme_AppCompat)
        val view = SimpleSearchView(context).apply { id = 1 }
        var clicked: View? = null
        view.setCustomClickListener(View.OnClickListener { clicked = it })

        view.iv.performClick()
        assertTrue(view.isExpanded)
        assertEquals(view, clicked)

        val saved = SparseArray<Parcelable>()
        // State is captured while expanded and collapse changes it afterwards, so only the restore
        // can re-expand the view.
        view.saveHierarchyState(saved)
        view.collapse()
        assertFalse(view.isExpanded)
        assertEquals(View.GONE, view.editText.visibility)

        view.restoreHierarchyState(saved)
        assertTrue(view.isExpanded)
    }
}
