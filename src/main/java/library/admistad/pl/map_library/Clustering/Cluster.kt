package library.admistad.pl.map_library.Clustering

/**
 * Items shown by one marker, placed at their mean position. A cluster of one item is that item's
 * own marker.
 */
class Cluster<T : ClusterItem>(
        val latitude: Double,
        val longitude: Double,
        val items: List<T>
)
