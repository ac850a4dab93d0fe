/*
 * Supplies the Treespot steps of the abstract database manager: fetching the update time and data
 * through UpdateApi, checking stored timestamps for staleness, saving new ones and broadcasting
 * completion.
 */
package pl.norririo.framework.treespot_database

import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.updateService.UpdateFinishedGateway
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.treespot_database.network.UpdateApi
import retrofit2.Call
import retrofit2.Retrofit

object TreespotDatabaseManager : AbstractDatabaseManager() {
    override fun fetchUpdateTime(retrofit: Retrofit): Call<UpdateTimeModel> =
        retrofit.create(UpdateApi::class.java).fetchLastUpdateTime()


    override fun fetchData(retrofit: Retrofit): Call<List<UpdateModel>> =
        retrofit.create(UpdateApi::class.java).fetchData()


    /**
     * Returns true if any of the three server timestamps differs from its stored counterpart,
     * reading null as 0. For example, all-null server times against stored zeros give false.
     */
    override fun compareTime(timeModel: UpdateTimeModel): Boolean =
        (timeModel.lastModifiedTime ?: 0L) != memory.lastModifiedTime
                || (timeModel.lastModifiedStoreTime ?: 0L) != memory.lastModifiedStoreTime
                || (timeModel.lastModifiedContentTime ?: 0L) != memory.lastModifiedContentTime

    /**
     * Nulls are stored as 0, matching compareTime, so a field that stays null reads as unchanged
     * on the next check.
     */
    override fun saveUpdateTime(timeModel: UpdateTimeModel) {
        memory.lastModifiedTime = timeModel.lastModifiedTime ?: 0
        memory.lastModifiedStoreTime = timeModel.lastModifiedStoreTime ?: 0
        memory.lastModifiedContentTime = timeModel.lastModifiedContentTime ?: 0
    }


    /**
     * Pushes two broadcasts in this order: update finished first, then database switched.
     */
    override fun notifyDatabaseUpdated() {
        UpdateFinishedGateway.pushNewUpdateResult("action_update_finished")
        UpdateFinishedGateway.pushNewUpdateResult("action_database_switched")
    }
}
