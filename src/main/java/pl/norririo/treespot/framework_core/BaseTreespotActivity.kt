/*
 * Shared activity base. On a fresh start it adds dataFragment with the extras as arguments; after
 * recreation it adopts the restored fragment instead. It then subscribes the toolbar to
 * titleProvider. New intents and back presses go to whatever dataFragment points at, so subclasses
 * that swap fragments must keep it current.
 */
package pl.norririo.treespot.framework_core

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.framework.R

/**
 * Screen showing one [dataFragment] under the app's toolbar and menu. The fragment gets the
 * intent's extras as its arguments, and the toolbar shows what [titleProvider] emits.
 */
abstract class BaseTreespotActivity : AbstractBaseActivity() {

    /**
     * A var because recreation and subclasses replace it; each subclass builds a fresh instance
     * per activity.
     */
    abstract var dataFragment: AbstractPostFragment

    abstract val titleProvider: RxRelay<String>

    /**
     * The application's inflater (toolbar and residing menu); lazy, since the application is only
     * attached once the activity is created.
     */
    override val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication).getCoreInflaterProvider(this)
    }

    override val layoutId: Int = R.layout.activity_base_treespot

    /**
     * Progress and error views shown in place of the fragment container.
     */
    override val viewStateStrategy: ViewStateStrategy? by lazy {
        // Lazy because the container exists only after the content view is set.
        ViewStateStrategy.ErrorMessage(R.layout.view_state_layout, findViewById<ViewGroup>(R.id.data_fragment_container))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            // Arguments are set before the transaction, while the fragment is not yet added;
            // missing extras become an empty bundle.
            dataFragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.data_fragment_container, dataFragment)
                    .commit()
        } else {
            // After recreation the fragment manager restores the fragment; the new instance is dropped.
            (supportFragmentManager.findFragmentById(R.id.data_fragment_container) as? AbstractPostFragment)?.let {
                dataFragment = it
            }
        }

        // Subscribed after the fragment is set up. Titles are applied on the main thread because
        // setActivityTitle changes the action bar, and errors are only printed.
        onDestroyCompositeDisposable.add(
                titleProvider.observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ setActivityTitle(it, supportActionBar) }, { it.printStackTrace() })
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent hands null extras to the fragment.
        dataFragment.onNewIntentArrived(intent?.extras)
    }

    /**
     * A data fragment that handles the press itself (e.g. closes a selection on a map) keeps the
     * screen open.
     */
    override fun onBackPressed() {
        // Comparing with true lets a fragment without the listener, or one returning false, fall
        // through to the default back handling.
        if ((dataFragment as? OnBackPressedListener)?.onBackPressed() == true) return
        super.onBackPressed()
    }
}
