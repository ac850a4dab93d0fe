/*
 * An ImageView that rotates itself to follow angles streamed from a CompassManager. Each observe
 * call adds one subscription to a shared CompositeDisposable and takes its values on the main
 * thread before setting rotation. Detaching from the window clears every subscription. Calling
 * both observe methods leaves two streams writing the same rotation property.
 */
package pl.norririo.library.compass_view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.library.compass_view.provider.CompassManager

class CompassView : ImageView {

    constructor(context: Context, atts: AttributeSet) : super(context, atts)

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun observeNorth(compassManager: CompassManager) {
        // Subtracting from 360 turns the image against the device heading: a heading of 90 gives
        // rotation 270, which keeps the image aligned with north.
        compositeDisposable.add(compassManager
            .observeNorth()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { northAngle ->
                    rotation = 360 - northAngle
                },
                { error ->
                    error.printStackTrace()
                }
            )
        )
    }

    fun observeLocationAngle(compassManager: CompassManager, lat: Double, lng: Double) {
        // Same inversion for the target angle: an emitted 300 gives rotation 60.
        compositeDisposable.add(compassManager
            .observeLocationAngle(lat, lng)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { angle ->
                    rotation = 360f - angle.toFloat()
                },
                { error ->
                    error.printStackTrace()
                }
            )
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the current streams but leaves the container usable, so observing again
        // after reattaching still works.
        compositeDisposable.clear()
    }
}
