/*
 * Extension functions that write and read typed values in an Android Bundle under fixed string
 * keys, so screens can pass categories, items, trips, SQL queries, ids, map settings and positions
 * to each other. Each writer wraps its body in apply and returns the same Bundle, so several
 * writes chain in one expression. Each reader must use the same key string as its writer. Reading
 * a key that was never written gives the Bundle default: null for parcelables, 0 for ints, or an
 * empty list where a fallback is given.
 */
package pl.norririo.framework.treespot_framework.extensions

import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import kotlin.collections.ArrayList
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

fun Bundle.putCategoryList(list: List<ItemCategory>) = apply {
    // putParcelableArrayList takes an ArrayList, so the list is copied into a new one, and later
    // changes to the caller's list do not reach the Bundle.
    putParcelableArrayList("categories", ArrayList(list))
}

fun Bundle.getCategoryList() = getParcelableArrayList<ItemCategory>("categories") ?: ArrayList()

fun Bundle.putCategory(category: ItemCategory) = apply {
    putParcelable("category", category)
}

fun Bundle.getCategory() = getParcelable<ItemCategory>("category")

fun Bundle.putCategoryType(type: CategoryType) = apply {
    // Only the type's text is stored, and getCategoryType turns it back through
    // CategoryType.fromString, passing an empty string when the key is absent.
    putString("category_type", type.text)
}

fun Bundle.getCategoryType() = CategoryType.fromString(getString("category_type") ?: "")

fun Bundle.putSimpleItem(item: SimpleItem) = apply {
    putParcelable("item", item)
}

fun Bundle.getSimpleItem() = getParcelable<SimpleItem>("item")

fun Bundle.putSimpleTrip(item: SimpleTrip) = apply {
    putParcelable("trip", item)
}

fun Bundle.getSimpleTrip() = getParcelable<SimpleTrip>("trip")

fun Bundle.putSimpleItems(items: List<AbstractSimpleItem>) = apply {
    putParcelableArrayList("items", ArrayList(items))
}

fun Bundle.getSimpleItems() = getParcelableArrayList<AbstractSimpleItem>("items") ?: listOf()

fun Bundle.putId(itemId: Int) = apply {
    putInt("object_id", itemId)
}

/**
 * A missing id reads as 0, which a caller cannot tell apart from an id that really is 0.
 */
fun Bundle.getId() = getInt("object_id")

fun Bundle.putItemId(itemId: Int) = apply {
    putInt("item_id", itemId)
}

val Bundle.itemId get() = getInt("item_id")

fun Bundle.putPriceSeasonId(itemId: Int) = apply {
    putInt("price_season", itemId)
}

fun Bundle.getPriceSeasonId() = getInt("price_season")

fun Bundle.putCinemaId(itemId: Int) = apply {
    putInt("cinema_id", itemId)
}

val Bundle.cinemaId get() = getInt("cinema_id")

fun Bundle.putCategoryId(categoryId: Int) = apply {
    putInt("category_id", categoryId)
}

fun Bundle.putRawSql(sql: RawSql) = apply {
    putParcelable("raw_sql", sql)
}

fun Bundle.getRawSql(): RawSql = getParcelable("raw_sql")

fun Bundle.putTripRawSql(sql: RawSql) = apply {
    putParcelable("trip_raw_sql", sql)
}

fun Bundle.getTripRawSql() = getParcelable<RawSql>("trip_raw_sql")

fun Bundle.getCategoryId() = getInt("category_id")

fun Bundle.putIds(ids: List<Int>) = apply {
    putIntegerArrayList("custom_ids", ArrayList(ids))
}

/**
 * Both putIds overloads write the same key, so a later call replaces the earlier list; the
 * IntArray is boxed into Integers first.
 */
fun Bundle.putIds(ids: IntArray) = apply {
    putIntegerArrayList("custom_ids", ArrayList(ids.toList()))
}

fun Bundle.getIds() = getIntegerArrayList("custom_ids") ?: listOf()

fun Bundle.putCategoryIds(ids: List<Int>) = apply {
    putIntegerArrayList("category_ids", ArrayList(ids))
}

fun Bundle.getCategorydIds() = getIntegerArrayList("category_ids") ?: listOf()

fun Bundle.putListOrientation(orientation: Int) = apply {
    putInt("list_orientation", orientation)
}

// defaults to vertical orientation
fun Bundle.getListOrientation() = getInt("list_orientation", 1)

fun Bundle.putSlug(slug: String) = apply {
    putString("slug", slug)
}

val Bundle.slug get() = getString("slug") ?: ""

/**
 * The key parameter lets several positions share one Bundle, and putNavigationPoints uses it for
 * the start and the end.
 */
fun Bundle.putLatLong(position: LatLng, key: String = "position") = apply {
    putParcelable(key, position)
}

fun Bundle.getLatLong(key: String = "position") = getParcelable<LatLng>(key)

fun Bundle.putNavigationPoints(positions: Pair<LatLng, LatLng>) = apply {
    putLatLong(positions.first, "start_position")
    putLatLong(positions.second, "end_position")
}

/**
 * Returns a pair only when both ends are present; a Bundle with start_position but no end_position
 * yields null.
 */
fun Bundle.getNavigationPoints(): Pair<LatLng, LatLng>? {
    val first = getLatLong("start_position")
    val second = getLatLong("end_position")
    return if (first != null && second != null) first to second else null
}

fun Bundle.putMapUpdateStrategy(vararg strategy: MapUpdateStrategy) = apply {
    // Entries are stored by ordinal, so the entries at ordinals 0 and 2 become [0, 2], and
    // reordering MapUpdateStrategy changes what a saved array means.
    putIntArray("map_update_strategy", strategy.map { it.ordinal }.toIntArray())
}

/**
 * Yields null when the key is absent, and otherwise whatever fromIntArray builds from the stored
 * ordinals.
 */
fun Bundle.getMapUpdateStrategy() = getIntArray("map_update_strategy")?.let {
    MapUpdateStrategy.fromIntArray(it)
}

fun Bundle.putElevationModel(elevationModel: ElevationModel) = apply {
    putParcelable("elevationModel", elevationModel)
}

fun Bundle.getElevationModel(): ElevationModel = getParcelable("elevationModel")
