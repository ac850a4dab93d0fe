package pl.norririo.framework.core_treespot_framework.view_model

import pl.norririo.framework.core.RxRelay.RxRelay

/**
 * ViewModel providing a title stream.
 * Enables to communicate title changes from viewModel to its observers.
 **/
abstract class TitledViewModel() : RxViewModel() {
    /**
     * Replays the latest title to new observers, and the connection is disposed with
     * compositeDisposable.
     */
    val titleProvider = RxRelay<String>(
            observableCreator = {
                it.replay(1).autoConnect(1) { compositeDisposable.add(it) }
            }
    )

    fun publishTitle(title: String) {
        titleProvider.pushToRelay(title)
    }

    /**
     * Completing the subject ends the title stream for observers before subscriptions are cleared.
     */
    override fun onCleared() {
        titleProvider.subject.onComplete()
        super.onCleared()
    }
}
