package pl.norririo.framework.core_treespot_framework.router.tile

/**
 * Mutable pixel point, reused as an output holder by TileProjection.
 */
data class Point(var x: Double = 0.0, var y: Double = 0.0)
