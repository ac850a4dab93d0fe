/*
 * Latitude and longitude are in degrees; ClusterManager converts them to radians for projection.
 */
package library.admistad.pl.map_library.Clustering

/**
 * A point that the ClusterManager groups and shows; title and snippet go to its marker.
 */
interface ClusterItem {
    val latitude: Double
    val longitude: Double
    val title: String?
    val snippet: String?
}
