/*
 * Holds the registered fields, builds one map from their key-value pairs, and passes errors or
 * focus clearing to each field in registration order.
 */
package pl.norririo.framework.core.forms

class FormsController {

	private val forms: MutableList<FormView> = mutableListOf()

	fun addFormView(formView: FormView) {
		forms.add(formView)
	}

	fun createRequestMap(): Map<String, Any> = hashMapOf<String, Any>().also { map ->
		map.putAll(forms.map { it.getKeyWithValue() })
	}

	fun applyErrors(errors: FormRequestErrors) {
		forms.forEach { it.refreshErrors(errors) }
	}

	fun clearFocus() {
		forms.forEach { it.clearFocus() }
	}
}
