/*
 * A text input layout that joins a form. It reads its value from a child EditText and shows field
 * errors inline as the layout's error text. Its key comes from form_key or from the constructor.
 * The children are searched again on every value read and on every focus clear.
 */
package pl.norririo.framework.core.forms

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.Pair
import pl.norririo.framework.core.R
import pl.norririo.framework.core.extensions.executeOnAllChildViews

class FormEditTextLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	private var key: String = ""
) : TextInputLayout(context, attrs, defStyleAttr), FormView {

	private val noEditTextException = IllegalStateException("EditText has to be layout's child")

	init {
		context.theme.obtainStyledAttributes(attrs, R.styleable.FormEditTextLayout, 0, 0).apply {
			try {
				key = getString(R.styleable.FormEditTextLayout_form_key) ?: key
			} finally {
				recycle()
			}
		}
		// The form_key attribute, when present, replaces the constructor key; an empty result throws at
		// inflation.
		if (key.isEmpty()) throw FormView.noKeyException
	}

	override fun refreshErrors(formErrors: FormRequestErrors) {
		// A missing entry or a null event sets the error to null, which clears any error already
		// shown.
		error = formErrors.errors[key]?.getEvent()
	}

	override fun getKeyWithValue(): Pair<String, String> {
		getEditableTextView()?.text?.let {
			return key to it.toString().trim()
		}
		// Reached when no child EditText exists or its text is null.
		throw noEditTextException
	}

	private fun getEditableTextView(): EditText? {
		var editableTextView: EditText? = null
		executeOnAllChildViews {
			// If there are several EditText children, the last one visited is used.
			if (it is EditText) editableTextView = it
		}
		return editableTextView
	}

	override fun clearFocus() {
		super.clearFocus()
		getEditableTextView()?.clearFocus()
	}
}
