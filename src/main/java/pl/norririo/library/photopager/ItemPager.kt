/*
 * Hosts a ParallaxViewPager that pages through fragments built from a list of ids, with an
 * optional overlay layout, an optional "n/size" counter and an optional back-and-forth
 * auto-scroll. Settings come from saved state, or else from PagerBuilder arguments, in onCreate
 * and onViewCreated. load queues pager setup through postOnViewReady until the view exists, and
 * preparePager then wires the layout, adapter, listeners and scroller. The index field is shared:
 * the page listener, the auto-scroll runnable and setCurrentItem write it, and onSaveInstanceState
 * stores it. A single Handler drives auto-scroll, which is posted in onResume and removed in
 * onPause.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.reflect.Field
import pl.norririo.library.photopager.parallax_pager.CustomScroller
import pl.norririo.library.photopager.parallax_pager.Mode
import pl.norririo.library.photopager.parallax_pager.ParallaxViewPager

/**
 * Subclasses can hook in through handleViews and preparePagerLayout.
 */
open class ItemPager : Fragment() {

    /**
     * Work queued by postOnViewReady until the view exists.
     */
    interface OnRunnable {
        fun run()
    }

    companion object {
        private val TAG = ItemPager::class.java.simpleName
        /**
         * Each key is prefixed with the class's simple name, e.g. "ItemPagerSAVED_INDEX".
         */
        private val SAVED_INDEX = TAG + "SAVED_INDEX"
        private val SAVED_LAYOUT = TAG + "SAVED_LAYOUT"
        private val SAVED_COUNTER_ID = TAG + "SAVED_COUNTER_ID"
        private val SAVED_INTERVAL = TAG + "SAVED_INTERVAL"
        private val SAVED_SCROLLABLE = TAG + "SAVED_SCROLLABLE"
    }

    protected var adapter: FragmentStatePagerAdapter? = null
    protected var attachedLayout: View? = null
    protected var counterView: TextView? = null
    /**
     * Zero-based current page, restored from saved state or the INDEX argument.
     */
    protected var index: Int = 0
    private var layoutRes: Int? = null
    private var counterId: Int? = null
    /**
     * True from the end of onViewCreated until onDestroyView, and decides whether postOnViewReady
     * runs work now or queues it.
     */
    private var viewReady: Boolean = false

    // ViewPager's private scroller, replaced with a CustomScroller via reflection
    private val scroller: Field = ViewPager::class.java.getDeclaredField("mScroller")

    //Scroll auto when set it
    private val handler: Handler = Handler()
    /**
     * Direction of the ping-pong auto-scroll.
     */
    private var scrollingRight = true
    /**
     * Auto-scroll delay in milliseconds.
     */
    private var interval: Long = 5000
    private var scrollable: Boolean = false

    /**
     * Reposts itself after every step, so it keeps running until a removeCallbacks call.
     */
    private val runnable = object : Runnable {
        override fun run() {

            // With fewer than two pages there is nothing to scroll; the loop waits for a longer list.
            if ((adapter?.count ?: 0) < 2) {
                handler.postDelayed(this, interval)
                return
            }

            // The direction flips at either end, so with 3 pages the index runs 0→1→2→1→0→1.
            if (adapter?.count == index + 1 && scrollingRight) {
                scrollingRight = false
            } else if (index == 0 && !scrollingRight) {
                scrollingRight = true
            }

            // The pager mode is set to match the direction before the page change is requested.
            if (scrollingRight) {
                requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.mode = Mode.RIGHT_OVERLAY
                index++
            } else {
                requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.mode = Mode.LEFT_OVERLAY
                index--
            }
            requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.setCurrentItem(index, true)
            handler.postDelayed(this, interval)
        }
    }

    /**
     * These are read when preparePager runs, so they must be set before the work queued by load
     * executes.
     */
    var onItemClickWithId: ((Int, Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    var onItemScrolled: ((Int, Float, Int) -> Unit)? = null


    /**
     * Run in insertion order once onViewCreated finishes.
     */
    private val onRunnables = ArrayList<OnRunnable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the builder arguments.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(SAVED_INDEX)
            scrollable = savedInstanceState.getBoolean(SAVED_SCROLLABLE)
            interval = savedInstanceState.getLong(SAVED_INTERVAL)
        } else {
            // INTERVAL is read only when SCROLLABLE is present, and falls back to 5000 ms.
            if (arguments?.containsKey(PagerBuilder.SCROLLABLE) == true) {
                scrollable = arguments?.getBoolean(PagerBuilder.SCROLLABLE) == true
                interval = arguments?.getLong(PagerBuilder.INTERVAL) ?: 5000
            }
            if (arguments?.containsKey(PagerBuilder.INDEX) == true) index = arguments?.getInt(PagerBuilder.INDEX) ?: 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.custom_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching needs the inflated view, which is why it happens here rather than in onCreate.
        // The layout is added before the counter is looked up, so a counter id inside that layout
        // can be found.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_LAYOUT)) attachLayout(SAVED_LAYOUT, savedInstanceState)
            if (savedInstanceState.containsKey(SAVED_COUNTER_ID)) attachCounter(SAVED_COUNTER_ID, savedInstanceState)
        } else {
            if (arguments?.containsKey(PagerBuilder.LAYOUT_RES) == true) attachLayout(PagerBuilder.LAYOUT_RES, arguments)
            if (arguments?.containsKey(PagerBuilder.COUNTER_ID) == true) attachCounter(PagerBuilder.COUNTER_ID, arguments)
        }
        // Runs before viewReady is set, so queued work sees what subclasses prepared here.
        handleViews()
        viewReady = true

        onRunnables.forEach {
            it.run()
        }
    }

    protected open fun handleViews() {}

    /**
     * Order matters: preparePagerListener puts the adapter on the pager, and prepareScroller then
     * sets currentItem against it.
     */
    private fun preparePager(ids: List<Int>, creator: (Int) -> Fragment) {
        val size = ids.size
        this.preparePagerLayout(size)
        adapter = ItemPagerAdapter(childFragmentManager, creator, ids, onItemClickWithId, onItemClick)
        preparePagerListener(size)
        prepareScroller()
    }

    fun load(ids: List<Int>, createFragment: (Int) -> Fragment) {
        // Reset a stored index that lies beyond the new list
        if (ids.size < index) index = 0
        postOnViewReady(object : OnRunnable {
            override fun run() {
                preparePager(ids, createFragment)
            }
        })
    }

    /**
     * With index 0 and size 4 the counter reads "1/4". An empty list hides the counter.
     */
    protected open fun preparePagerLayout(size: Int) {
        attachedLayout?.visibility = View.VISIBLE

        counterView?.text = "${index + 1}/$size"
        if (size == 0) counterView?.visibility = View.GONE
    }

    /**
     * The id-based scroll listener is added only when an ItemPagerAdapter is set and
     * onItemScrolled is set.
     */
    protected fun preparePagerListener(size: Int) {
        requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.adapter = adapter
        val currentAdapter = adapter
        if (currentAdapter is ItemPagerAdapter
                && onItemScrolled != null) {
            requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.addOnPageChangeListener(
                    OnItemPageScrolled(currentAdapter.ids, onItemScrolled!!))
        }
        requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // ViewPager reports the leftmost visible page here. While dragging from page 2 toward
            // page 3, index stays 2 and the counter reads "3/size" until page 3 settles.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                index = position
                counterView?.text = "${position + 1}/$size"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * Jumps to the stored index, then uses reflection to swap the pager's private mScroller for a
     * CustomScroller with a DecelerateInterpolator, so later animated page changes go through it.
     */
    protected fun prepareScroller() {
        requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.currentItem = index
        scroller.isAccessible = true
        val interpolator = DecelerateInterpolator()
        val scroller = CustomScroller(context, interpolator)
        this.scroller[requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)] = scroller
    }

    /**
     * Removing first keeps at most one pending callback.
     */
    override fun onResume() {
        super.onResume()
        if (scrollable) {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, interval)
        }
    }

    override fun onPause() {
        super.onPause()
        if (scrollable) {
            handler.removeCallbacks(runnable)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
    }

    fun setScrollable(scrollable: Boolean, interval: Long = 5000) {
        this.scrollable = scrollable
        this.interval = interval
        // Keeps at most one pending callback; while not resumed, onResume starts the loop.
        handler.removeCallbacks(runnable)
        if (scrollable && isResumed) handler.postDelayed(runnable, interval)
    }

    fun setCurrentItem(position: Int) {
        postOnViewReady(object : OnRunnable {
            override fun run() {
                // Out-of-range positions, including -1, are ignored.
                if (position >= 0 && position < (requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.adapter?.count ?: 0)) {
                    index = position
                    requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)?.currentItem = position
                }
            }
        })
    }

    /**
     * indexOf gives -1 for an absent id, and setCurrentItem rejects that.
     */
    fun setCurrentItemById(id: Int) {
        adapter?.let {
            if(it is ItemPagerAdapter)
                setCurrentItem(it.ids.indexOf(id))
        }
    }

    /**
     * Runs the work at once when the view is ready, otherwise queues it for onViewCreated.
     */
    fun postOnViewReady(onRunnable: OnRunnable) {
        if (!viewReady)
            onRunnables.add(onRunnable)
        else
            onRunnable.run()
    }

    fun getSize() = adapter?.count ?: 0

    /**
     * Inflates the given layout into main_layout. It stays hidden until preparePagerLayout shows
     * it.
     */
    private fun attachLayout(key: String, bundle: Bundle?) {
        layoutRes = bundle?.getInt(key) ?: 0
        val layout = view?.findViewById<View>(R.id.main_layout) as FrameLayout?
        attachedLayout = layoutInflater?.inflate(layoutRes ?: 0, layout, false)
        layout?.addView(attachedLayout)
        attachedLayout?.visibility = View.GONE
    }

    /**
     * counterView stays null when no view has the stored id.
     */
    private fun attachCounter(key: String, bundle: Bundle?) {
        counterId = bundle?.getInt(key) ?: 0
        counterView = view?.findViewById<View>(counterId ?: 0) as TextView?
    }

    /**
     * Layout and counter are saved only once set, which is why onViewCreated checks containsKey.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVED_INDEX, index)
        layoutRes?.let {
            outState.putInt(SAVED_LAYOUT, it)
        }
        counterId?.let {
            outState.putInt(SAVED_COUNTER_ID, it)
        }
        outState.putBoolean(SAVED_SCROLLABLE, scrollable)
        outState.putLong(SAVED_INTERVAL, interval)
    }
}
