/*
 * Shows the planner's added and removed snackbars in the caller's colours. With no view given, a
 * snackbar attaches to the activity's content view; otherwise it attaches to the given view. Both
 * paths pass through setAndGetSnackbar, which sets the action colour, the background and a 0.9
 * alpha.
 */
package pl.norririo.framework.treespot_framework.planner

import android.app.Activity
import android.content.Context
import android.view.View

import com.google.android.material.snackbar.Snackbar

import pl.norririo.framework.core.extensions.compatColor
import pl.norririo.framework.treespot_framework.R

class PlannerSnackbar(private val context: Context,
                      private val view: View? = null) {

    fun showAdded(
            textColor: Int = context.compatColor(R.color.white),
            backgroundColor: Int = context.compatColor(R.color.colorPrimary),
            startPlanner: () -> Unit
    ) {
        if (view == null) {
            val snackbar = prepareSnackbar(R.string.added_to_the_planer, textColor, backgroundColor)
            // The action, labelled from R.string.see, runs the caller's startPlanner callback when
            // tapped.
            snackbar.setAction(context.getString(R.string.see)) {
                startPlanner()
            }
            snackbar.show()
        }
        else {
            val snackbar = prepareSnackbar(R.string.added_to_the_planer, view, textColor, backgroundColor)
            snackbar.setAction(context.getString(R.string.see)) {
                startPlanner()
            }
            snackbar.show()
        }
    }

    fun showRemoved(
            textColor: Int = context.compatColor(R.color.white),
            backgroundColor: Int = context.compatColor(R.color.colorPrimary)
    ) {
        if (view == null) {
            // The removed message has no action, only text.
            prepareSnackbar(R.string.removed_from_planner, textColor, backgroundColor).show()
        }
        else {
            prepareSnackbar(R.string.removed_from_planner, view, textColor, backgroundColor).show()
        }
    }

    fun prepareSnackbar(text: Int, textColor: Int, backgroundColor: Int): Snackbar {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException here.
        val snackbar = Snackbar.make((context as Activity).findViewById(android.R.id.content), context.getString(text), Snackbar.LENGTH_LONG)
        return setAndGetSnackbar(snackbar, textColor, backgroundColor)
    }

    fun prepareSnackbar(text: Int, view: View, textColor: Int, backgroundColor: Int): Snackbar {
        val snackbar = Snackbar.make(view, context.getString(text), Snackbar.LENGTH_LONG)
        return setAndGetSnackbar(snackbar, textColor, backgroundColor)
    }

    private fun setAndGetSnackbar(snackbar: Snackbar, textColor: Int, backgroundColor: Int): Snackbar {
        // textColor only colours the action button; the message text colour is not set here.
        snackbar.setActionTextColor(textColor)

        snackbar.view.apply {
            setBackgroundColor(backgroundColor)
            // The 0.9 alpha applies to the whole snackbar view, so its text and action are
            // slightly see-through as well.
            alpha = 0.9f
        }

        return snackbar
    }
}
