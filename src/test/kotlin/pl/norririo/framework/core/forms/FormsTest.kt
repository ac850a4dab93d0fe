/*
 * Checks the form parts. FormsController gathers key-value pairs from registered FormView fields
 * and passes errors back to them. FormSupervisorAdapter turns server error arrays into per-key
 * supervisors. FormRequest runs local verification. FormEditText and FormEditTextLayout depend on
 * the form_key attribute. Errors travel as EventLiveSupervisor values, so a field reads its
 * message through getEvent.
 */
package pl.norririo.framework.core.forms

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

@RunWith(RobolectricTestRunner::class)
class FormsTest {

    /**
     * A minimal FormView that reports a fixed pair and stores the error found for its own key, or
     * null when there is none.
     */
    private class Field(private val key: String, private val value: Any) : FormView {
        var shownError: String? = null
        override fun getKeyWithValue(): Pair<String, Any> = key to value
        override fun refreshErrors(formErrors: FormRequestErrors) {
            shownError = formErrors.errors[key]?.getEvent()
        }
        override fun clearFocus() {}
    }

    @Test
    fun controllerCollectsValuesAndHandsEachFieldItsError() {
        val login = Field("login", "anna")
        val terms = Field("terms", true)
        // registerTo adds each field to the controller, and the request map then holds one entry
        // per field.
        val controller = FormsController().also { login.registerTo(it); terms.registerTo(it) }

        assertEquals(mapOf("login" to "anna", "terms" to true), controller.createRequestMap())
        controller.applyErrors(FormRequestErrors(mapOf("login" to EventLiveSupervisor<String?>("taken"))))
        assertEquals("taken", login.shownError)
        // terms has no entry in the error map, so its refreshErrors leaves shownError null.
        assertNull(terms.shownError)
    }

    @Test
    fun serverErrorsKeepFirstMessageAndSingleEventKeysAreReadOnce() {
        // The constructor argument names the keys whose errors are single events. password is one
        // of them, login is not.
        val errors = FormSupervisorAdapter("password")
            .fromJson(mapOf("login" to arrayOf("taken", "too short"), "password" to arrayOf("weak")))

        // Only the first message of login's array is kept, and it can be read repeatedly.
        assertEquals("taken", errors.getValue("login").getEvent())
        assertEquals("taken", errors.getValue("login").getEvent())
        assertEquals("weak", errors.getValue("password").getEvent())
        // password's error is handed out once and gives null after that.
        assertNull(errors.getValue("password").getEvent())
    }

    @Test
    fun localVerificationStartsFromAnEmptyErrorMap() {
        // Puts the age error only when the map it is given is empty.
        val request = object : FormRequest(mapOf("age" to 7)) {
            override fun executeLocalVerification(errorMap: HashMap<String, EventLiveSupervisor<String?>>) =
                errorMap.apply { if (isEmpty()) put("age", EventLiveSupervisor("too young")) }
        }
        // The first result is discarded. The second call returns just the age error, and the
        // request map keeps only its own key.
        request.executeLocalVerification()
        assertEquals(1, request.executeLocalVerification().size)
        assertEquals(setOf("age"), request.requestMap.keys)
    }

    @Test(expected = IllegalStateException::class)
    fun fieldWithoutFormKeyCannotBeCreated() {
        // Built without attributes, so no form_key is present and construction throws
        // IllegalStateException.
        FormEditText(org.robolectric.RuntimeEnvironment.getApplication())
    }

    @Test
    fun layoutFieldSendsTrimmedTextOfItsEditText() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // A Material Components theme is set before the layout is built from a hand-made attribute
        // set carrying form_key "name".
        context.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val attrs = org.robolectric.Robolectric.buildAttributeSet()
            .addAttribute(pl.norririo.framework.core.R.attr.form_key, "name").build()
        val layout = FormEditTextLayout(context, attrs)
        layout.addView(android.widget.EditText(context).apply { setText("  Anna ") })
        // The text "  Anna " is trimmed before it is paired with the key.
        assertEquals("name" to "Anna", layout.getKeyWithValue())
    }
}
