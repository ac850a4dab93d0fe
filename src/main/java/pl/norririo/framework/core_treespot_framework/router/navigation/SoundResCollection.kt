package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Raw sound resource ids played one after another.
 */
class SoundResCollection(val resourcesList: List<Int>)
