/*
 * Lets a form view add itself to a controller's list of fields.
 */
package pl.norririo.framework.core.forms

fun FormView.registerTo(formController: FormsController) {
	formController.addFormView(this)
}
