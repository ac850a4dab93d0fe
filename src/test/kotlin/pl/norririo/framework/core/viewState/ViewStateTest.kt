/*
 * Feeds ResponseState sequences into ViewStateManager through a strategy that records each show
 * call instead of changing views. It also checks FullScreenState's sameness and reversal rules.
 */
package pl.norririo.framework.core.viewState

import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.library.state.ResponseState

@RunWith(RobolectricTestRunner::class)
class ViewStateTest {

    /**
     * Overrides the three show methods so the test can read the calls in order; the 0 and the
     * FrameLayout only satisfy the base constructor.
     */
    private class Recording : ViewStateStrategy.ErrorMessage(0, FrameLayout(RuntimeEnvironment.getApplication())) {
        val shown = mutableListOf<String>()
        override fun showLoading() { shown.add("loading") }
        override fun showError(errorMessage: String) { shown.add("error $errorMessage") }
        override fun showSuccess() { shown.add("success") }
    }

    @Test
    fun repeatedLoadingAndFailureStatesAreShownOnceUntilTheStateChanges() {
        val strategy = Recording()
        ViewStateManager(strategy).apply {
            // Eight states make five calls. The second LOADING and FAILURE("b") record nothing, so
            // only "error a" appears. EMPTY and the two SUCCESS states record success twice, and
            // the closing LOADING is shown again because the state changed.
            listOf(ResponseState.LOADING, ResponseState.LOADING, ResponseState.FAILURE("a"), ResponseState.FAILURE("b"),
                ResponseState.EMPTY, ResponseState.SUCCESS, ResponseState.SUCCESS, ResponseState.LOADING).forEach(::manageState)
        }
        assertEquals(listOf("loading", "error a", "success", "success", "loading"), strategy.shown)
    }

    @Test
    fun bothOpenStatesCountAsTheSameAndReverseToClose() {
        // OPEN_WITHOUT_MENU and OPEN_NORMAL count as the same while CLOSE differs; reverse turns
        // either open state into CLOSE and CLOSE into OPEN_NORMAL.
        assertTrue(FullScreenState.OPEN_WITHOUT_MENU.isTheSame(FullScreenState.OPEN_NORMAL))
        assertFalse(FullScreenState.CLOSE.isTheSame(FullScreenState.OPEN_NORMAL))
        assertEquals(FullScreenState.CLOSE, FullScreenState.OPEN_WITHOUT_MENU.reverse())
        assertEquals(FullScreenState.OPEN_NORMAL, FullScreenState.CLOSE.reverse())
    }
}
