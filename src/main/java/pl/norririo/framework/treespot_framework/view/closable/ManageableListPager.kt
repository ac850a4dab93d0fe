/*
 * Shows a list fragment in an animated panel anchored to the bottom of its parent, which can be
 * opened and closed. Construction inflates the layout and at once hides the panel. createDefault
 * then pads the panel, adds it to a parent and wires the full-screen stream and the state
 * listener. The public open and close calls report the change to stateChangeListener, while the
 * internal ones, also used when full screen ends, only animate and switch visibility. The opened
 * flag guards every transition, so a repeated call does nothing.
 */
package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.dip
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.view.FullScreenAwareView

class ManageableListPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ManageableView, FullScreenAwareView {
    var visibleOnStart = false

    override var stateChangeListener: ((Boolean) -> Unit)? = null

    var root: ViewGroup

    var fragmentContainer: FrameLayout

    var closeButton: ImageButton

    /**
     * Declared before init so the init block can assign it: full width, 280dp high, and pinned to
     * the bottom, start and end of a ConstraintLayout parent.
     */
    val defaultLayoutParams = createDefaultParams()

    var fragment: AbstractItemListFragment<*>? = null

    /**
     * Starts true so that the closing call in init passes its guard and really hides the view.
     */
    var opened = true

    init {
        FrameLayout.inflate(context, R.layout.managable_item_pager_view_layout, this)

        root = findViewById<RelativeLayout>(R.id.root_view)
        fragmentContainer = findViewById(R.id.fragment_container)
        closeButton = findViewById(R.id.top_label_close_button)
        layoutParams = defaultLayoutParams
        findViewById<ImageButton>(R.id.top_label_close_button).setOnClickListener { publicClose() }

        // visibleOnStart is still false at this point, so every new pager ends construction hidden
        // with opened false.
        if (!visibleOnStart)
            internalClose()
    }

    companion object {
        fun createDefault(
            context: Context,
            viewGroup: ViewGroup,
            params: ViewGroup.LayoutParams? = null,
            fullScreenEmitter: Observable<Boolean> = Observable.just(false),
            stateChangeListener: ((Boolean) -> Unit)? = null
        ) = ManageableListPager(context).apply {
            setDefaultPadding()

            if (params != null)
                this.layoutParams = params

            viewGroup.addView(this)
            // Assigning through the setter starts observing the stream.
            this.fullScreenEmitter = fullScreenEmitter
            this.stateChangeListener = stateChangeListener
        }
    }

    private fun createDefaultParams(): ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        context.dip(280)
    ).apply {
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    }

    fun setDefaultPadding() {
        setPadding(context.dip(8), 0, context.dip(8), context.dip(8))
    }

    /**
     * Leaving full screen hides the panel without notifying stateChangeListener, while entering
     * full screen changes nothing.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        if (!fullscreen)
            internalClose()
    }

    override fun internalClose() {
        if (!opened)
            return

        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        visibility = View.GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened)
            return

        // The listener is told before hiding, so it receives false while the view is still
        // visible.
        stateChangeListener?.invoke(false)
        internalClose()
        opened = false
    }

    override fun internalOpen() {
        if (opened)
            return

        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up))
        visibility = View.VISIBLE
        opened = true
    }

    override fun publicOpen() {
        if (opened)
            return

        internalOpen()
        // The listener is told only after the view is visible and opened is true.
        stateChangeListener?.invoke(true)
        opened = true
    }

    override fun observeFullScreen() {
        super<FullScreenAwareView>.observeFullScreen()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attach and detach are passed on to the full-screen hooks with this view.
        onAttach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach(this)
    }

    override val compositeDisposable = CompositeDisposable()

    /**
     * The initializer writes the backing field directly, so only later assignments, such as the
     * one in createDefault, call observeFullScreen.
     */
    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }

    fun setFragment(fragment: AbstractItemListFragment<*>, fragmentManager: FragmentManager) {
        // Once the list view exists, lay it out horizontally with snapping to the start
        fragment.onViewCreatedTransmitter.post<AbstractItemListFragment<*>> {
            setSnapOnList(Gravity.START)
            setListOrientation(LinearLayoutManager.HORIZONTAL)
        }

        this.fragment = fragment

        // Replace puts this fragment into fragmentContainer in place of any previous one there,
        // and commit schedules the change rather than running it at once.
        fragmentManager.beginTransaction()
            .replace(fragmentContainer.id, fragment)
            .commit()
    }

    override fun isOpen(): Boolean = opened
}
