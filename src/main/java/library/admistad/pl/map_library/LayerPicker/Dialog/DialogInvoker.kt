/*
 * Records, when the observed lifecycle is destroyed, whether the registered dialog was still open,
 * storing that flag in the shared tile memory so a later caller can reopen it through maybeInvoke.
 */
package library.admistad.pl.map_library.LayerPicker.Dialog

import android.app.Dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.afollestad.materialdialogs.MaterialDialog

import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory

class DialogInvoker(
        val tileMemory: TileMemory
) : LifecycleObserver {
    private var dialog: Dialog? = null
    private lateinit var invokeFunction: () -> Unit

    fun register(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun doOnDestroy() {
        // A dialog that was never registered counts as not showing.
        tileMemory.dialogShowing = dialog?.isShowing ?: false
    }

    fun registerDialog(dialog: MaterialDialog) {
        this.dialog = dialog
    }

    fun maybeInvoke(function: () -> Unit) {
        // Runs the function only when the shared flag, as last saved at destroy, is true.
        if (tileMemory.dialogShowing) {
            function.invoke()
        }
    }
}
