/*
 * A closable panel holding a HeightProfile chart and a close button, sized to sit at the bottom of
 * a ConstraintLayout, 280 dp tall. The opened flag guards all transitions. The internal open and
 * close methods animate and switch visibility, and the public ones also report to
 * stateChangeListener. While attached to a window, the panel subscribes to fullScreenEmitter and
 * closes silently whenever it sends false. createDefault builds, pads, adds and wires one
 * instance.
 */
package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Random

import library.admistad.pl.map_library.HeightProfile.HeightProfile

import org.jetbrains.anko.dip

import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.view.FullScreenAwareView
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class ManageableHeightProfile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ManageableView, FullScreenAwareView {

    override var stateChangeListener: ((Boolean) -> Unit)? = null
    var visibleOnStart = false
    override val compositeDisposable = CompositeDisposable()
    /**
     * Assigning a new emitter resubscribes at once through observeFullScreen, which also drops the
     * previous subscription.
     */
    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }
    /**
     * Starts true so that the internalClose in init passes its guard and really hides the view.
     */
    var opened = true
    val defaultLayoutParams = createDefaultParams()

    lateinit var root: ViewGroup
    lateinit var heightProfile: HeightProfile
    lateinit var closeButton : ImageButton

    init {
        inflate(context, R.layout.managable_chart_view_layout, this)
        root = findViewById(R.id.root_view)
        heightProfile = findViewById(R.id.chart_view)
        closeButton = findViewById(R.id.top_label_close_button)
        layoutParams = defaultLayoutParams
        findViewById<ImageButton>(R.id.top_label_close_button).setOnClickListener { publicClose() }
        // visibleOnStart still holds its initial false here, so construction ends with opened
        // false and visibility GONE.
        if (!visibleOnStart) {
            internalClose()
        }
    }

    /**
     * Subscribes to fullScreenEmitter when attached; onDetachedFromWindow clears the subscription
     * again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach(this)
    }


    /**
     * Returns 100 BaseLatLngAlt points with x in [0,100), y in [0,80) and z in [0,60), each drawn
     * from a new Random.
     */
    fun generateRandom(): ArrayList<LatLngAlt> {
        val list = arrayListOf<LatLngAlt>()
        (1..100).forEach {
            val x = Random().nextDouble() * 100
            val y = Random().nextDouble() * 80
            val z = Random().nextDouble() * 60
            list.add(BaseLatLngAlt(x, y, z))

        }
        return list
    }

    override fun isOpen(): Boolean {
        return opened
    }


    /**
     * Only false acts: leaving fullscreen closes the panel without notifying stateChangeListener,
     * while true changes nothing.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        if (!fullscreen) {
            internalClose()
        }
    }

    override fun internalClose() {
        if (!opened) return
        this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        this.visibility = GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened) return
        // The listener hears false before the panel hides; the opened guard means repeated calls
        // notify only once.
        stateChangeListener?.invoke(false)
        internalClose()
    }


    override fun internalOpen() {
        if (opened) return
        this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up))
        this.visibility = VISIBLE
        opened = true
    }

    override fun publicOpen() {
        if (opened) return
        internalOpen()
        // Unlike publicClose, this opens first and notifies afterwards.
        stateChangeListener?.invoke(true)
    }

    fun setDefaultPadding() {
        val left = context.dip(8)
        val right = context.dip(8)
        // Gives 8 dp padding on the left, right and bottom and none on top, converted to pixels by
        // Anko's dip.
        this.setPadding(left, 0, right, context.dip(8))
    }

    private fun createDefaultParams(): ConstraintLayout.LayoutParams {
        // Full width and 280 dp high; the constraint value 0 is the parent id, pinning the bottom,
        // start and end to the parent.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dip(280))
        params.bottomToBottom = 0
        params.startToStart = 0
        params.endToEnd = 0
        return params
    }

    companion object {
        /**
         * A null params keeps the 280 dp ConstraintLayout defaults from construction. Setting
         * fullScreenEmitter subscribes immediately through its setter, and onAttachedToWindow
         * later clears that subscription and subscribes again.
         */
        fun createDefault(
            context: Context,
            viewGroup: ViewGroup,
            fullScreenEmitter: Observable<Boolean>,
            stateChangeListener: ((Boolean) -> Unit),
            params: ViewGroup.LayoutParams?
        ): ManageableHeightProfile {
            val profile = ManageableHeightProfile(context)
            profile.setDefaultPadding()
            if (params != null) profile.layoutParams = params
            viewGroup.addView(profile)
            profile.fullScreenEmitter = fullScreenEmitter
            profile.stateChangeListener = stateChangeListener
            return profile
        }
    }


}
