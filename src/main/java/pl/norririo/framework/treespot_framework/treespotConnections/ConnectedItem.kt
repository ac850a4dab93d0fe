/*
 * Each subtype turns the id of a source record into a query builder for one kind of related
 * record. Places, events and trips use item builders, while discounts and stores use article and
 * store builders. The overrides return narrower builder types than the base signature, which
 * Kotlin allows for return types.
 */
package pl.norririo.framework.treespot_framework.treespotConnections

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

sealed class ConnectedItem {

	/**
	 * Some subclasses rename this parameter, so a call through the base type with a named argument
	 * must still use id.
	 */
	abstract fun getSqlBuilder(id: Int): BaseSqlBuilder

	class EventsInPlace: ConnectedItem() {

		override fun getSqlBuilder(placeId: Int): ItemSqlBuilder {
			// Selects the start and end dates alongside the simple columns, so that events can be
			// listed with their dates.
			return ItemSqlBuilder().withSimple().withDateStart().withDateEnd()
					.filterEventsByObjectId {
						FilterOption.EQ(it, placeId)
					}
		}

	}

	class PlaceOfEvent: ConnectedItem() {

		override fun getSqlBuilder(eventId: Int): ItemSqlBuilder {
			return ItemSqlBuilder().withSimple()
					.filterByEventId {
						FilterOption.EQ(it, eventId)
					}
		}

	}

	class PlacesOnTrip: ConnectedItem() {

		override fun getSqlBuilder(id: Int): ItemSqlBuilder {
			return ItemSqlBuilder().withSimple()
					.filterByTripId {
						FilterOption.EQ(it, id)
					}
					.sortByTripDistance { SortOption.ASC(it) }
		}

	}

	class TripsOnItem: ConnectedItem() {

		override fun getSqlBuilder(id: Int): ItemSqlBuilder {
			return ItemSqlBuilder()
					.filterTripsByObjectId {
						FilterOption.EQ(it, id)
					}
					.withSimple().withDifficulty().withDistance().withDuration()
		}

	}

	class DiscountsInStore: ConnectedItem() {

		override fun getSqlBuilder(id: Int): ArticleSqlBuilder {
			return ArticleSqlBuilder()
					.filterByStoreId {
						FilterOption.EQ(it, id)
					}
					.withName().withDate().withThumbId()
					.filterByExpirationDate {
						// The cutoff is the current time as a text timestamp in the default time
						// zone. Because the filter uses GT, a discount expiring at exactly this
						// second is excluded.
						val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
						FilterOption.GT(it, date)
					}
		}

	}

	class StoresInDiscount: ConnectedItem() {
		override fun getSqlBuilder(id: Int): BaseSqlBuilder {
			return StoreSqlBuilder()
					.filterByDiscountId {
						FilterOption.EQ(it, id)
					}
					.withAll()
		}
	}

}
