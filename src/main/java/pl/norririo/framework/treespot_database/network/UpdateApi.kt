/*
 * Retrofit endpoint declarations, with paths relative to the client's base URL. The Call methods
 * run through execute or enqueue. The Single and Maybe methods need an RxJava call adapter
 * registered on the Retrofit instance.
 */
package pl.norririo.framework.treespot_database.network

import io.reactivex.Maybe
import io.reactivex.Single

import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_database.updater.models.ParamModel
import pl.norririo.framework.core_database.updater.models.SettingsModel
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel

import retrofit2.Call
import retrofit2.http.GET

interface UpdateApi {
    @GET("update/modifiedAt")
    fun fetchLastUpdateTime(): Call<UpdateTimeModel>

    /**
     * The route, store and content query flags are fixed in the path, so every call requests all
     * three.
     */
    @GET("update/json?route=1&store=1&content=1")
    fun fetchData(): Call<List<UpdateModel>>

    @GET("update/colors")
    fun fetchParams(): Single<List<ParamModel>>

    @GET("quest/update")
    fun fetchQuestData(): Maybe<List<UpdateModel>>

    @GET("api/settings")
    fun fetchSettings(): Single<List<SettingsModel>>

    @GET("api/elevation")
    fun fetchElevationInfo(): Single<ElevationModel>
}
