/*
 * A FrameLayout that inflates a layout with a search icon, a bar image and a text field, and
 * switches between a collapsed icon and an expanded text bar by playing animated vector drawables.
 * Tapping the icon or taking focus away from the text field drives expand() or collapse(). Each of
 * these swaps the icon drawable, runs the matching overridable animation and flips the shared
 * expanded flag. The flag is stored in a Bundle on save, and on restore it is replayed through the
 * same toggle.
 */
package pl.norririo.library.animated_search_view_library

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import kotlin.jvm.JvmOverloads

/**
 * layoutId defaults to the library layout. A replacement layout is still searched for the ids
 * search, search_bar, text_searcher and search_layout, both in init and in the animation methods.
 */
open class SimpleSearchView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    layoutId: Int = R.layout.simple_search_view
) :
    FrameLayout(
        context,
        attributeSet,
        defStyle
    ) {

    private var expanded = false //All starting in collapsed mode
    private var customClickListener: OnClickListener? = null

    /**
     * Each drawable is built lazily on first access and then reused on every toggle. create can
     * return null, which is why these properties are nullable.
     */
    private val closeSearch: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_close_search
        )
    }

    private val closeBar: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_close_bar
        )
    }

    private val openSearch: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_open_search
        )
    }

    private val openBar: AnimatedVectorDrawableCompat? by lazy {
        AnimatedVectorDrawableCompat.create(
            context,
            R.drawable.anim_open_bar
        )
    }


    /**
     * Bound in init from the ids search and text_searcher. iv is both the toggle button and the
     * view that shows the closeSearch and openSearch drawables.
     */
    var iv: ImageView
    var editText: EditText

    private var interp: Interpolator


    val isExpanded: Boolean
        get() = expanded


    init {
        inflate(
            context,
            layoutId, this
        )
        // This lets the framework call onSaveInstanceState and onRestoreInstanceState below. The
        // view also needs an id for its state to be kept.
        setSaveEnabled(true)
        iv = findViewById(R.id.search)
        editText = findViewById(R.id.text_searcher)
        interp = AnimationUtils.loadInterpolator(context, android.R.interpolator.linear_out_slow_in)
        // The toggle runs before the custom listener, so the listener already sees isExpanded in
        // its new value.
        iv.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                animateView()
                customClickListener?.onClick(this@SimpleSearchView)
            }
        })
        editText.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    context.showKeyboard()
                } else {
                    // Losing focus while expanded starts the collapse through collapse(), so
                    // tapping elsewhere closes the bar without touching the icon.
                    if (expanded) {
                        collapse()
                    }
                    context.hideKeyboard(editText)
                }
            }
        }

        val typedArray: TypedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.SimpleSearchView
        )
        // A value of 0 means the attribute was not set, so a fully transparent color is never
        // applied.
        val iconColor = typedArray.getColor(R.styleable.SimpleSearchView_search_icon_color, 0)
        val textColor = typedArray.getColor(R.styleable.SimpleSearchView_search_text_color, 0)
        if (iconColor != 0) {
            findViewById<ImageView>(R.id.search).setColorFilter(iconColor)
            findViewById<ImageView>(R.id.search_bar).setColorFilter(iconColor)

        }
        if (textColor != 0) {
            findViewById<EditText>(R.id.text_searcher).setTextColor(textColor)
        }
        typedArray.recycle()
    }

    /**
     * A 400 ms delay lets the bar animation play before the text field appears and fades in. When
     * the icon animation ends, the field requests focus, and the focus listener then shows the
     * keyboard.
     */
    protected open fun expandAnimation() {
        findViewById<ImageView>(R.id.search_bar).setImageDrawable(openBar)
        openBar?.start()
        closeSearch!!.start()
        findViewById<ImageView>(R.id.search_bar).postDelayed(object : Runnable {
            override fun run() {
                editText.visibility = View.VISIBLE
                editText.animate().alpha(1.0f)

            }
        }, 400)
        closeSearch!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                editText.requestFocus()
                findViewById<ConstraintLayout>(R.id.search_layout).isClickable = true

            }
        })

    }

    /**
     * Repeated calls do nothing while already expanded. The icon drawable is set before
     * expandAnimation starts it, and the flag flips only afterwards, so an overriding animation
     * still sees isExpanded as false.
     */
    fun expand() {
        if (expanded) return
        editText.isClickable = false
        iv.setImageDrawable(closeSearch)
        expandAnimation()
        expanded = true

    }


    /**
     * Plays closeBar on the bar and hides the text field, while openSearch plays on the icon.
     * search_layout becomes clickable again once openSearch ends.
     */
    protected open fun collapseAnimation() {
        findViewById<ImageView>(R.id.search_bar).setImageDrawable(closeBar)
        closeBar?.start()
        editText.animate().alpha(0.0f)
        editText.visibility = View.GONE
        openSearch!!.start()
        openSearch!!.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                findViewById<ConstraintLayout>(R.id.search_layout).isClickable = true

            }
        })

    }

    /**
     * Mirrors expand(): the guard ignores calls while collapsed, and the flag becomes false only
     * after collapseAnimation has started.
     */
    fun collapse() {
        if (!expanded) return
        editText.isClickable = false
        iv.setImageDrawable(openSearch)
        collapseAnimation()
        expanded = false
    }

    /**
     * The single toggle shared by the icon click and state restore.
     */
    private fun animateView() {
        (if (!expanded) {
            expand()
        } else {
            collapse()
        })
    }

    fun setCustomClickListener(clickListener: OnClickListener) {
        customClickListener = clickListener
    }

    //Restoring state of the search view
    override fun onRestoreInstanceState(state: Parcelable?) {
        // The state is expected to be the Bundle built by onSaveInstanceState. The view always
        // starts collapsed, so a saved true differs from the current false and plays expand once,
        // while a saved false plays nothing.
        val bundle = state as Bundle
        val expanded = bundle.getBoolean("expanded")
        val parcelable = bundle.getParcelable<Parcelable>("superState")
        if (expanded != this.expanded) {
            animateView()
        }
        println("RESTORING STATE $expanded")
        super.onRestoreInstanceState(parcelable)

    }

    /**
     * The parent state is nested under "superState" next to the flag. Both keys must match the
     * ones read in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putBoolean("expanded", expanded)
        return bundle

    }


}
