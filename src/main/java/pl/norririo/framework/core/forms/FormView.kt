/*
 * Contract for form fields: report a key-value pair, show errors and drop focus.
 */
package pl.norririo.framework.core.forms

import kotlin.Pair

interface FormView {

	fun getKeyWithValue(): Pair<String, Any>

	fun refreshErrors(formErrors: FormRequestErrors)

	fun clearFocus()

	companion object {

		val noKeyException = IllegalStateException("Key cannot be empty")
	}
}
