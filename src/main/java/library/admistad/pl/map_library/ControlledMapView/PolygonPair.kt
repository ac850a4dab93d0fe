/*
 * Couples a caller's item with its map Polygon; both are reassignable.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.Polygon

class PolygonPair<T>(var item: T, var polygon: Polygon)
