/*
 * An edit text that joins a form under a key taken from form_key or, failing that, from the
 * constructor. It reports its current text under that key and shows a toast with any error message
 * found for it.
 */
package pl.norririo.framework.core.forms

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.Toast
import kotlin.Pair
import pl.norririo.framework.core.R

class FormEditText @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = android.R.attr.editTextStyle,
	private var key: String = ""
) : EditText(context, attrs, defStyleAttr), FormView {

	init {
		context.theme.obtainStyledAttributes(attrs, R.styleable.FormEditText, 0, 0).apply {
			try {
				key = getString(R.styleable.FormEditText_form_key) ?: key
			}
			finally {
				recycle()
			}
		}
		// Inflating without form_key throws here, unless a key was passed to the constructor.
		if (key.isEmpty()) throw FormView.noKeyException
	}

	/**
	 * The text is sent exactly as typed; unlike FormEditTextLayout, it is not trimmed.
	 */
	override fun getKeyWithValue(): Pair<String, Any> = key to this.text.toString()

	override fun refreshErrors(formErrors: FormRequestErrors) {
		formErrors.errors[key]?.getEvent()
				?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
	}
}
