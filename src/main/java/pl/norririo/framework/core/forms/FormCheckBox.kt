/*
 * A check box that joins a form. It reads its key from the form_key attribute, reports its checked
 * state under that key, and shows a short toast when the error entry for that key yields a
 * message.
 */
package pl.norririo.framework.core.forms

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.Toast
import kotlin.Pair
import pl.norririo.framework.core.R

class FormCheckBox(
	context: Context,
	attrs: AttributeSet?,
) : CheckBox(context, attrs), FormView {

	var key: String = ""

	init {
		context.theme.obtainStyledAttributes(attrs, R.styleable.FormCheckBox, 0, 0).apply {
			try {
				key = getString(R.styleable.FormCheckBox_form_key) ?: ""
			} finally {
				recycle()
			}
		}
		// A missing or empty form_key leaves the key empty, so inflation throws here.
		if (key.isEmpty()) throw FormView.noKeyException
	}

	override fun getKeyWithValue(): Pair<String, Any> = key to this.isChecked

	override fun refreshErrors(formErrors: FormRequestErrors) {
		formErrors.errors[key]?.getEvent()
			?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
	}
}
