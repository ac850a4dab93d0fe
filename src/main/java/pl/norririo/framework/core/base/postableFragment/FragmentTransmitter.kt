package pl.norririo.framework.core.base.postableFragment

/**
 * Transmitter for fragment lifecycle methods, allowing the posting of tasks
 * (such as `onStart`, `onStop`, etc.) to be executed in sequence with the fragment's methods.
 */
class FragmentTransmitter(fragment: AbstractPostFragment?) :
    BaseFragmentTransmitter<AbstractPostFragment>(fragment)
