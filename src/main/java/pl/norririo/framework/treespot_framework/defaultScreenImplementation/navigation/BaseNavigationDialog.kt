/*
 * A dialog offering three trip navigation choices, each shown as an icon and a text label. Tapping
 * either view of a choice pushes the matching TripNavigationType onto the view model's navigation
 * relay and dismisses the dialog. The view model comes from the host activity, so the dialog and
 * its observers share one instance. The visibility relay gets true when the view is created and
 * false when the fragment is destroyed.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.treespot_framework.R

open class BaseNavigationDialog : DialogFragment() {

    /**
     * Scoped to the activity so the pushed choices reach observers outside the dialog; the !!
     * means first access requires the fragment to be attached.
     */
    open val navigationDialogModel: BaseNavigationDialogViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(BaseNavigationDialogViewModel::class.java)
    }

    /**
     * Subclasses may supply their own layout; any navigation ids missing from it come back null
     * and are skipped by the safe calls below.
     */
    open val layoutId: Int = R.layout.abs_navigation_dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigationDialogModel.dialogVisibilityRelay.pushToRelay(true)
        prepareClicks(view)
    }

    private fun prepareClicks(view: View) {
        val onTripListener: View.OnClickListener = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.ON_TRIP_BY_ROUTER)
            dismiss()
        }
        val byGoogleListener: View.OnClickListener = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.TO_START_BY_GOOGLE)
            dismiss()
        }
        val byRouterListener: View.OnClickListener = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.TO_START_BY_ROUTER)
            dismiss()
        }
        // Icon and text share one listener, so tapping either sends the same choice.
        view.findViewById<ImageView>(R.id.on_trip_navigation_icon)?.setOnClickListener(onTripListener)
        view.findViewById<TextView>(R.id.on_trip_navigation_text)?.setOnClickListener(onTripListener)

        view.findViewById<ImageView>(R.id.by_google_navigation_icon)?.setOnClickListener(byGoogleListener)
        view.findViewById<TextView>(R.id.by_google_navigation_text)?.setOnClickListener(byGoogleListener)

        view.findViewById<ImageView>(R.id.by_router_navigation_icon)?.setOnClickListener(byRouterListener)
        view.findViewById<TextView>(R.id.by_router_navigation_text)?.setOnClickListener(byRouterListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs in onDestroy, not when the view goes, so false arrives only once the fragment
        // itself is destroyed.
        navigationDialogModel.dialogVisibilityRelay.pushToRelay(false)
    }
}
