/*
 * Hosts a dialog built elsewhere, taking it from a provider found when the fragment attaches.
 */
package library.admistad.pl.map_library.LayerPicker.Dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment

class PickerDialogFragment: DialogFragment() {

    lateinit var provider: DialogProvider

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity is tried first; when it is not a provider, the parent fragment
            // must be one, or that cast throws.
            provider = context as DialogProvider
        } catch (e: ClassCastException) {
            provider = parentFragment as DialogProvider
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return provider.dialog
    }
}
