/*
 * Lets a view react to a stream of fullscreen flags. observeFullScreen delivers each emitted value
 * to onFullscreenChanged on the main thread. The subscription lives in compositeDisposable, which
 * onAttach renews and onDetach clears.
 */
package pl.norririo.framework.treespot_framework.view

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

interface FullScreenAwareView {

    val compositeDisposable : CompositeDisposable

    var fullScreenEmitter : Observable<Boolean>

    fun observeFullScreen() {
        // Clearing first drops any earlier subscription, so repeated calls leave only one active.
        compositeDisposable.clear()

        val subscription = fullScreenEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFullscreenChanged(it) }
        compositeDisposable.add(subscription)
    }

    fun onFullscreenChanged(fullscreen: Boolean)

    fun onAttach(receiver: FullScreenAwareView) {
        receiver.observeFullScreen()
    }


    fun onDetach(receiver: FullScreenAwareView) {
        receiver.compositeDisposable.clear()
    }

}
