/*
 * Supplies the ready-built dialog that PickerDialogFragment shows as its own.
 */
package library.admistad.pl.map_library.LayerPicker.Dialog

import com.afollestad.materialdialogs.MaterialDialog

interface DialogProvider {
    val dialog: MaterialDialog
}
