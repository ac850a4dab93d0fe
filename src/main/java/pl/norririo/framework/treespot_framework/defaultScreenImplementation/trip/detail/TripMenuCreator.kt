/*
 * Builds a floating radial menu of icon buttons around an anchor view. Buttons are registered by
 * string key into subActionButtons, may be tinted or given click callbacks, and are then placed by
 * createMenu, which builds the menu only once; buttons registered later are not in it.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import library.amistad.pl.floating_menu.library.FloatingActionMenu
import library.amistad.pl.floating_menu.library.SubActionButton

import org.jetbrains.anko.dip

import pl.norririo.framework.core.extensions.halfRotateAnimation

open class TripMenuCreator(val context: Context) {

    /**
     * Null until createMenu runs; after that, createMenu returns at once.
     */
    var menu: FloatingActionMenu? = null

    /**
     * Registering an id twice replaces the earlier button.
     */
    val subActionButtons = HashMap<String, SubActionButton>()

    open fun createSubActionButton(drawableId: Int, id: String) {
        val itemBuilder = SubActionButton.Builder(context)
        val itemIcon = ImageView(context)
        val fabSize = context.dip(50)
        val layoutParams = FrameLayout.LayoutParams(fabSize, fabSize)

        itemIcon.setImageResource(drawableId)
        val button = itemBuilder.setContentView(itemIcon).setLayoutParams(layoutParams).build()
        subActionButtons[id] = button
    }

    /**
     * Inactive buttons get their icon tinted, by default white at alpha 120 of 255, and stop
     * taking clicks; an unknown id does nothing.
     */
    fun setActive(id: String, active: Boolean, inactiveColor: Int = Color.argb(120, 255, 255, 255)) {
        val button = subActionButtons[id]
        if (!active) {
            (button?.getChildAt(0) as? ImageView)?.setColorFilter(inactiveColor)
        }
        button?.isClickable = active
    }

    fun setClickListener(id: String, onClick: (SubActionButton) -> Unit) {
        val button = subActionButtons[id]
        // Unregistered ids are ignored; the callback receives the clicked button.
        button?.setOnClickListener {
            button.let { onClick.invoke(it) }
        }
    }

    fun createMenu(menuRadius: Int, toAttach: View, onStateChangeListener: FloatingActionMenu.MenuStateChangeListener? = null) {
        if (menu != null) {
            return
        }
        val builder = FloatingActionMenu.Builder(context)
        // HashMap order is unspecified, so buttons need not sit around the menu in registration
        // order.
        for (actionButton in subActionButtons.values) {
            builder.addSubActionView(actionButton)
        }

        builder.setRadius(context.dip(menuRadius))

        menu = builder.attachTo(toAttach)
                .setStateChangeListener(onStateChangeListener ?:
                        object : FloatingActionMenu.MenuStateChangeListener {
                            override fun onMenuOpened(menu: FloatingActionMenu, animated: Boolean) {
                                // Without a caller listener, the anchor turns half a rotation on
                                // open and back on close, over 500 ms if animated, else instantly.
                                val duration: Long = if (animated) 500 else 0
                                toAttach.halfRotateAnimation(true, duration)
                            }

                            override fun onMenuClosed(menu: FloatingActionMenu, animated: Boolean) {
                                val duration: Long = if (animated) 500 else 0
                                toAttach.halfRotateAnimation(false, duration)
                            }
                        })
                .build()
    }

    companion object {
        const val CHART_BUTTON_ID = "CHART_BUTTON"
        const val POI_BUTTON_ID = "POI_BUTTON"
        const val PHOTO_BUTTON_ID = "PHOTO_BUTTON"
    }


}
