/*
 * Checks how RequestFailure classifies exceptions. UnknownHostException and NoInternetException
 * both mark no internet connection, while another exception does not. The tests also check the
 * messages exposed through Lce.Error and userFriendlyMessage. Finally, they check that
 * RequestServerError reports unauthorized for status 401.
 */
package pl.norririo.framework.core.error

import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core.architecture.lce.Lce
import pl.norririo.framework.core.taskSystem.NoInternetException

@RunWith(RobolectricTestRunner::class)
class RequestFailureTest {

    @Test
    fun unknownHostIsReportedAsNoInternet() {
        val failure = RequestFailure(UnknownHostException())
        assertTrue(failure.noInternetConnection)
        // Lce.Error takes its message from the failure, which here is the no-internet text.
        assertEquals("No internet connection", Lce.Error<Unit>(failure).message)
    }

    @Test
    fun noInternetExceptionKeepsTheGenericMessage() {
        val failure = RequestFailure(NoInternetException(RuntimeEnvironment.getApplication()))
        assertTrue(failure.noInternetConnection)
        // NoInternetException counts as no internet, yet its user-friendly message stays the
        // generic one.
        assertEquals("Error occured", failure.userFriendlyMessage)
        assertFalse(RequestFailure(IllegalStateException()).noInternetConnection)
    }

    @Test
    fun onlyStatus401IsUnauthorized() {
        assertTrue(RequestServerError.createTestServerError(401).isUnauthorized)
        // Built without a status argument, the test server error is not unauthorized.
        assertFalse(RequestServerError.createTestServerError().isUnauthorized)
    }
}
