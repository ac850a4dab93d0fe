/*
 * Base fragment that inflates layoutId and, in a posted task, passes its arguments and saved state
 * to four overridable hooks. Each connection links an argument key from Constants.Arguments to one
 * hook, and process then runs the linked hooks.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.constants.Constants
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.library.state.ResponseState

/**
 * Fragment showing [layoutId] that hands its arguments to the has... hooks once its view is
 * created. Only the hooks whose argument key is present are called.
 */
abstract class ArgumentProcessorFragment : AbstractPostFragment() {

    /**
     * Layout resource inflated in onCreateView; each subclass must supply it.
     */
    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted, so clearing onViewCreatedTransmitter (e.g. on a closing screen) skips the hooks.
        onViewCreatedTransmitter.post<ArgumentProcessorFragment> {
            // Missing arguments become an empty Bundle, so no hook runs. savedInstanceState is the
            // one given to onCreate, which lets a hook tell a restore from a fresh start.
            ArgumentProcessor(savedInstanceState, arguments ?: Bundle()).connections {
                addCategoryTypeConnection(Constants.Arguments.CATEGORY_TYPE to ::hasCategoryType)
                addIntConnection(Constants.Arguments.CATEGORY_ID to ::hasCategoryId)
                addIntConnection(Constants.Arguments.ITEM_ID to ::hasItemId)
                addMultimediaConnection(Constants.Arguments.MULTIMEDIA to ::hasMultimedia)
            }.process()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parent's result is ignored; only the layout inflated below becomes the view.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * All hooks do nothing by default, so subclasses override only the ones they need.
     */
    open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}

    open fun hasCategoryId(categoryId: Int, savedInstanceState: Bundle?) {}

    open fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {}

    open fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {}

    /**
     * Shows the state on the hosting activity's view state manager.
     */
    fun forceActivityState(state: ResponseState) {
        (activity as? AbstractBaseActivity)?.onStateChange(state)
    }
}
