/*
 * Models a full-screen state in which both open variants compare as equal, reverse to CLOSE, and
 * report as open.
 */
package pl.norririo.framework.core.viewState

enum class FullScreenState {
    OPEN_NORMAL, OPEN_WITHOUT_MENU, CLOSE;

    fun isTheSame(state: FullScreenState) = when {
        this == state -> true
        this == OPEN_WITHOUT_MENU && state == OPEN_NORMAL -> true
        state == OPEN_WITHOUT_MENU && this == OPEN_NORMAL -> true
        else -> false
    }

    fun reverse() = when (this) {
        OPEN_NORMAL -> CLOSE
        OPEN_WITHOUT_MENU -> CLOSE
        // Reversing twice turns OPEN_WITHOUT_MENU into OPEN_NORMAL, because CLOSE always reopens
        // normally.
        CLOSE -> OPEN_NORMAL
    }

    fun isOpen() = when (this) {
        OPEN_NORMAL -> true
        OPEN_WITHOUT_MENU -> true
        CLOSE -> false
    }
}
