/*
 * Serves as the base for screens. onCreate sets the language, inflates the layout through the
 * abstract inflater, listens for finished database updates, attaches an optional view-state
 * strategy, sets up the toolbar and wires the navigator into the intro content or the side menu.
 * The side menu is either a reside menu or a navigation drawer, both steered by
 * menuDefaultDirection. Location calls go to a lazily built LocationProvider, activity results are
 * checked for QR scans, and push messages go to the configured notification creator. Three
 * CompositeDisposables are cleared in onStop, onPause and onDestroy, so subclasses pick the one
 * matching a subscription's lifetime.
 */
package pl.norririo.framework.core_treespot_framework.base

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.location.LocationRequest
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.base.AbstractPermissionActivity
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.releaseOnDestroy
import pl.norririo.framework.core.viewState.ViewStateManager
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.residingmenu.CustomResideMenu
import pl.norririo.library.state.ResponseState
import pelrenex.FcmReceiverUIForeground
import pelrenex.Message

abstract class AbstractBaseActivity : AbstractPermissionActivity(), CustomLocationProvider, FcmReceiverUIForeground {

    /**
     * Inflater managing views of this Activity
     */
    abstract val inflater: CoreInflater

    abstract val layoutId: Int

    /**
     * Stays null when no viewStateStrategy is given or the main view is not a ViewGroup;
     * onStateChange then does nothing.
     */
    private var viewStateManager: ViewStateManager? = null
    open val viewStateStrategy: ViewStateStrategy? = null
    /**
     * Built on the first location call, so activities that never ask for location never create it.
     */
    internal val locationProvider by lazy { LocationProvider(this) }
    val onStopCompositeDisposable = CompositeDisposable()
    val onPauseCompositeDisposable = CompositeDisposable()
    var onDestroyCompositeDisposable = CompositeDisposable()

    /**
     * Subclasses set this to false to bypass the reside menu's touch handling.
     */
    open val doDispatchResidingMenuEvent: Boolean = true

    open val treespotNavigator : ProjectNavigator = BaseTreespotApplication.projectNavigator

    /**
     * Read from application settings when the activity is constructed; used by both the drawer
     * gravity and the reside menu side.
     */
    open val menuDefaultDirection = BaseTreespotApplication.settings.menuDefaultDirection



    override fun onCreate(savedInstanceState: Bundle?) {
        // LANGUAGE MANAGER
        LanguageManager(this)

        // LanguageManager is created before super.onCreate and before any layout is inflated.
        super.onCreate(savedInstanceState)

        // setting content view
        inflater.inflate(layoutId)?.let { setContentView(it) }

        // Database update
        manageDatabaseUpdate()

        // Prepare view manager
        inflater.mainView.let {
            // The strategy is attached and inflated only into a ViewGroup main view; otherwise
            // viewStateManager stays null.
            if (it is ViewGroup) {
                prepareViewManager(viewStateStrategy)
                viewStateStrategy?.inflate(it, layoutInflater)
            }
        }



        // Check to inflate Toolbar
        inflater.toolbarView?.let { view ->
            if (inflater.hasToolbar) {
                // setting corner action bar as specified
                val toolbar = view as Toolbar
                // The cast throws if a toolbar view exists with hasToolbar set but is not a
                // Toolbar.
                this.setSupportActionBar(toolbar)
                prepareToolbar(toolbar)
            }

        }

        inflater.resideMenu?.setFitsSystemWindows(true)
        // direction 1 opens the menu from the right side
        val menuView: View? = if (this.inflater.resideMenu != null) {
            if (menuDefaultDirection == 1) this.inflater.resideMenu?.getRightMenuView()
            else this.inflater.resideMenu?.getLeftMenuView()
        } else {
            this.inflater.navigationDrawerView
        }

        if (javaClass == BaseTreespotApplication.settings.introActivityClass) {
            // Only the configured intro activity gets this call; the !! throws if the content view
            // has no child.
            treespotNavigator.initTreespotViews(this, (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!, false)
        }

        if (menuView != null) treespotNavigator.initTreespotViews(this, menuView, true)

        // Wired whether or not hasToolbar is set, separately from the toolbar_back_button handled
        // in prepareToolbar.
        inflater.toolbarView?.findViewById<View>(R.id.back_button)?.setOnClickListener({
            onBackPressed()
        })
    }

    protected open fun prepareToolbar(toolbar: Toolbar) {
        toolbar.findViewById<ImageView>(R.id.toolbar_back_button)?.setOnClickListener({
            onBackPressed()
        })
        // Without a drawer or reside menu, the menu button's parent is hidden instead of getting a
        // click handler.
        toolbar.findViewById<ImageView>(R.id.toolbar_menu_button)?.let { view ->
            if (inflater.hasNavigationDrawer || inflater.hasResideMenu) view.setOnClickListener({
                onMenuPressed()
            })
            // the button's frame holds its label too
            else (view.parent as View).visibility = View.GONE
        }
    }

    /**
     * When both menus exist, only the navigation drawer is closed.
     */
    fun hideDrawer() {
        if (inflater.hasNavigationDrawer)
            (inflater.navigationDrawerView as? DrawerLayout)?.closeDrawer(loadDrawerGravity())
        else if (inflater.hasResideMenu)
            inflater.resideMenu?.closeMenu()
    }

    // direction 0 opens the drawer from the start side
    private fun loadDrawerGravity(): Int {
        // Only 0 gives START; any other value, such as 1, gives END.
        return if (menuDefaultDirection == 0) {
            Gravity.START
        } else {
            Gravity.END
        }
    }

    /**
     * Unlike hideDrawer, this toggles the drawer and the reside menu independently, so if both
     * exist both are flipped.
     */
    fun onMenuPressed() {
        val drawerLayout: DrawerLayout? = inflater.navigationDrawerView as? DrawerLayout
        val resideMenu = inflater.resideMenu
        if (drawerLayout != null) {
            val gravity = loadDrawerGravity()
            if (drawerLayout.isDrawerOpen(gravity)) {
                drawerLayout.closeDrawer(gravity)
            } else {
                drawerLayout.openDrawer(gravity)
            }
        }
        if (resideMenu != null) {
            if (resideMenu.isOpened) {
                resideMenu.closeMenu()
            } else {
                resideMenu.openMenu(menuDefaultDirection)
            }
        }
    }

    open fun setActivityTitle(titleText: String, supportActionBar: ActionBar?) {
        println("SETTING ACTIVITY TITLE FOR " + titleText)
        // Uses the custom toolbar_title view when present and hides the action bar's own title;
        // otherwise falls back to the action bar title.
        inflater.toolbarView?.findViewById<TextView>(R.id.toolbar_title)?.let { textView ->
            supportActionBar?.setDisplayShowTitleEnabled(false)
            textView.text = titleText
            textView.isSelected = true
        } ?: run {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.title = titleText
        }
    }

    private fun manageDatabaseUpdate() {
        // Kept in onStopCompositeDisposable, so the listener ends at the first onStop; onCreate is
        // the only place it is added.
        onStopCompositeDisposable.add(
            UpdateFinishedGateway.databaseUpdateEmitter
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { s ->
                        if (s == "action_update_finished") {
                            // Only the "action_update_finished" value shows the toast; any other
                            // emitted string is ignored.
                            val toast = android.widget.Toast.makeText(this, R.string.downloaded_database,
                                    android.widget.Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (doDispatchResidingMenuEvent) {
            // With a reside menu, it alone handles the event; super is used only when there is
            // none.
            inflater.resideMenu?.dispatchTouchEvent(ev) ?: super.dispatchTouchEvent(ev)
        } else {
            // Setting the scroll margin to 0 happens on every touch while reside dispatch is off.
            inflater.resideMenu?.setScrollMargin(0)
            super.dispatchTouchEvent(ev)
        }

    }

    private fun prepareViewManager(viewStateStrategy: ViewStateStrategy?) {
        viewStateManager = viewStateStrategy?.let { ViewStateManager(it) }
    }

    open fun onStateChange(state: ResponseState) {
        viewStateManager?.manageState(state)
    }

    override fun getLastUserLocation(): Observable<LocationState> {
        return locationProvider.getLastUserLocation()
    }

    override fun observeUserLocation(request: LocationRequest): Observable<LocationState> {
        return locationProvider.observeUserLocation(request)
    }

    override fun onStop() {
        super.onStop()
        // clear disposes the held subscriptions but leaves the composite usable for new ones.
        onStopCompositeDisposable.clear()
    }

    override fun onPause() {
        super.onPause()
        onPauseCompositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyCompositeDisposable.clear()
    }

    protected fun handleQrCode(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // parseActivityResult returns null for request codes that are not a scan, so other results
        // skip the QR listener; the application cast throws if the application is not a
        // BaseTreespotApplication.
        result?.let {
            (application as BaseTreespotApplication).qrListener.obtainQrCode(this,it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result passes through the QR check before the superclass sees it.
        handleQrCode(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed so the slide animation applies to the transition that
        // back navigation triggers.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onTargetNotification(oMessage: Observable<Message>?) {

        val pushSettings = BaseTreespotApplication.settings.pushSettings

        // A null observable subscribes nothing; stream errors are printed rather than rethrown,
        // and the Disposable is handed to releaseOnDestroy with this activity.
        oMessage?.subscribe({
            message ->
            pushSettings.notificationCreator?.parseNotificationData(message)
        }, { error ->
            println("ERROR ON NOTIFICATION!")
            error.printStackTrace()
        })?.releaseOnDestroy(this)
    }

    /**
     * Accepts every key, null included.
     */
    override fun matchesTarget(key: String?): Boolean {
        println("CHECKS")
        return true
    }

    /**
     * Only logs; mismatched messages are not parsed.
     */
    override fun onMismatchTargetNotification(oMessage: Observable<Message>?) {
        println("MISMATCH NOTIFICATION. CHECK ABSTRACT_BASE_ACTIVITY")
    }

}
