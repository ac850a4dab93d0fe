/*
 * A base settings screen that lets the user pick which data to refresh (database, photos, offline
 * maps) and start a background service for it. It also opens the about and privacy screens through
 * the application navigator and shows the last update date. After the view is created,
 * prepareUpdateButton subscribes to the background service state and changes the update button for
 * each state. In the idle and error states, a click asks gatherTaskKeys for the chosen tasks, puts
 * them into a Bundle and starts the service class that the subclass supplies. Subclasses can also
 * override the view ids, the checkbox drawable and how tasks are gathered.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dd.processbutton.iml.ActionProcessButton

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ApplicationTags
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.R

abstract class AbstractSettingsFragment : ArgumentProcessorFragment() {

    /**
     * Service class that the update click starts through IntentFactory; each subclass must supply
     * it.
     */
    abstract val backgroundTaskServiceClass: Class<*>

    /**
     * Gives a two-digit day and month and a four-digit year, separated by dots, for the
     * last-update label.
     */
    val dateFormatter = SimpleDateFormat("dd.MM.yyyy")

    override val layoutId: Int = R.layout.base_settings_fragment



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(layoutId, container, false)
    }


    /**
     * Every view lookup below goes through getView(), so these calls must run here, after
     * onCreateView has returned the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareUpdateButton(updateButton)
        prepareAboutAppView(aboutAppView)
        preparePolicyPrivacyView(policyPrivacyView)
        prepareButtons()
        // toMilis converts the stored update time to the epoch milliseconds that Date(long)
        // expects.
        val date = Date(BaseTreespotApplication.manager.lastUpdateTime.toMilis())
        requireView().findViewById<TextView>(R.id.last_update).text = date.toDefaultString(dateFormatter)
    }

    private fun prepareButtons() {
        // A missing checkbox is skipped by the safe call. The other two still get the drawable.
        databaseCheckbox?.buttonDrawable = ContextCompat.getDrawable(requireContext(),buttonsDrawable)
        photoCheckbox?.buttonDrawable = ContextCompat.getDrawable(requireContext(),buttonsDrawable)
        mapCheckbox?.buttonDrawable = ContextCompat.getDrawable(requireContext(),buttonsDrawable)
    }

    private fun preparePolicyPrivacyView(view: View?) {
        // Passes the fragment's nullable context as it is at click time, with a tag that selects
        // the destination.
        view?.setOnClickListener {
            BaseTreespotApplication.projectNavigator.invoke(context,ApplicationTags.policyPrivacyTag)
        }
    }

    private fun prepareAboutAppView(view: View?) {
        view?.setOnClickListener {
            BaseTreespotApplication.projectNavigator.invoke(context,ApplicationTags.aboutAppTag)
        }
    }

    private fun prepareUpdateButton(button: ActionProcessButton?) {
        val bundle = Bundle()

        button?.let {
            // Each state emission is handled on the main thread so the button can be changed
            // safely. The subscription is added to compositeDisposable, so disposing that
            // collection stops these updates.
            TaskEmitter.BackgroundTaskEmitter.observeServiceState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is TaskServiceState.WORKING) {
                        // While the service works, the button shows endless progress and ignores
                        // clicks, so a second run cannot start.
                        button.setMode(ActionProcessButton.Mode.ENDLESS)
                        button.progress = 1
                        button.isClickable = false
                    } else if (it == TaskServiceState.IDLE) {
                        // Each IDLE emission resets the progress and installs a fresh listener,
                        // replacing any earlier one.
                        button.progress = 0
                        button.isClickable = true
                        button.setOnClickListener {
                            val bundle = Bundle()
                            // The same bundle goes to gatherTaskKeys because that method may add
                            // offline-map extras to it before the tasks are appended.
                            val list = gatherTaskKeys(bundle,databaseCheckbox, photoCheckbox,mapCheckbox)
                            // If no box is checked, the click does nothing and no service is
                            // started.
                            if (list.isNotEmpty()) {
                                for (task in list) {
                                    bundle.putServiceTask(task)
                                }
                                requireContext().startService(
                                    IntentFactory.createWithBundle(
                                        requireContext(),
                                        backgroundTaskServiceClass,
                                        bundle
                                    )
                                )

                            }
                        }
                    } else if (it is TaskServiceState.ERROR) {
                        // Shows the error text and resets progress. setOnClickListener makes the
                        // view clickable again, so retrying works even after WORKING disabled
                        // clicks.
                        button.error = getString(R.string.error_occurred)
                        button.progress = 0
                        button.setOnClickListener {
                            val bundle = Bundle()
                            val list = gatherTaskKeys(bundle,databaseCheckbox, photoCheckbox,mapCheckbox)
                            if (list.isNotEmpty()) {
                                for (task in list) {
                                    bundle.putServiceTask(task)
                                }
                                requireContext().startService(
                                    IntentFactory.createWithBundle(
                                        requireContext(),
                                        backgroundTaskServiceClass,
                                        bundle
                                    )
                                )
                            }
                        }
                    }
                }.apply { compositeDisposable.add(this) }
        }
    }

    /**
     * Lookups resolve against the current view on each access; they are read in onViewCreated so
     * the view exists then. If the id is missing or the view is of another type, the result is null
     * and the related setup is skipped.
     */
    val updateButton: ActionProcessButton? get() =
        view?.findViewById<View>(updateButtonId) as? ActionProcessButton
    /**
     * Open so that subclass layouts can use their own id. A missing or wrongly typed view leaves
     * the button unset.
     */
    open val updateButtonId = R.id.update_button


    /**
     * The checkbox ids are fixed and cannot be overridden, unlike the button and link ids.
     */
    val databaseCheckbox: CheckBox? get() =
        view?.findViewById<View>(R.id.database_checkbox) as? CheckBox

    val photoCheckbox: CheckBox? get() =
        view?.findViewById<View>(R.id.photo_checkbox) as? CheckBox

    val mapCheckbox: CheckBox? get() =
        view?.findViewById<View>(R.id.maps_checkbox) as? CheckBox

    val aboutAppView: View? get() =
        view?.findViewById<View>(aboutAppViewId)
    open val aboutAppViewId = R.id.about_app

    val policyPrivacyView: View? get() =
        view?.findViewById<View>(policyPrivacyId)
    open val policyPrivacyId = R.id.policy_privacy

    /**
     * One selector resource is applied to all three checkboxes in prepareButtons.
     */
    open val buttonsDrawable = R.drawable.checkbox_selector_full_active

    /**
     * Builds the task list in a fixed order: database, GPX, pictures, maps. Example: database and
     * maps checked with a GPX router gives UPDATE_DATABASE_TASK, DOWNLOAD_GPX_TASK,
     * DOWNLOAD_MAP_TASK, and the bundle gains the bounds and both zoom values.
     */
    protected open fun gatherTaskKeys(
        bundle: Bundle,
        databaseCheckbox: CheckBox?,
        photoCheckbox: CheckBox?,
        mapCheckbox: CheckBox?
    ): List<ServiceTask> {
        val keyList = mutableListOf<ServiceTask>()
        // Comparing with true treats a missing checkbox the same as an unchecked one.
        if (databaseCheckbox?.isChecked == true) {
            keyList.add(TreespotTaskConstants.UPDATE_DATABASE_TASK)
            // The GPX download is added only together with the database update, and only when the
            // configured router type is GPX.
            if (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType == RouterType.GPX) {
                keyList.add(TreespotTaskConstants.DOWNLOAD_GPX_TASK)
            }
        }
        if (photoCheckbox?.isChecked == true) {
            keyList.add(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK)
        }
        return if (mapCheckbox?.isChecked == true) {
            // These map extras are written only when maps are selected. Both branches return the
            // same list.
            bundle.putParcelable("offlineMapsBounds", BaseTreespotApplication.settings.offlineMapsBounds)
            bundle.putInt("minOfflineMapsZoom", BaseTreespotApplication.settings.minOfflineMapsZoom)
            bundle.putInt("maxOfflineMapsZoom", BaseTreespotApplication.settings.maxOfflineMapsZoom)
            keyList.add(TreespotTaskConstants.DOWNLOAD_MAP_TASK)
            keyList
        } else keyList

    }
}
