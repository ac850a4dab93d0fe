/*
 * Lists the built-in service tasks, each pairing a string key with a TaskType category. Parcelize
 * makes the constants Parcelable, so they can be written to an Android Parcel.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType

@Parcelize
enum class TreespotTaskConstants(
    override val key: String,
    override val type: TaskType
) : ServiceTask {

    UPDATE_DATABASE_TASK("updateDatabaseTask", TaskType.DATABASE),
    DOWNLOAD_PICTURES_TASK("downloadPicturesTask", TaskType.OFFLINE_PHOTOS),
    DOWNLOAD_AUDIO_TASK("downloadAudioTask", TaskType.OFFLINE_MULTIMEDIA),
    /**
     * Audio and panorama downloads share OFFLINE_MULTIMEDIA, so the type alone does not tell them
     * apart.
     */
    DOWNLOAD_PANORAMA_TASK("downloadPanoramaTask", TaskType.OFFLINE_MULTIMEDIA),
    DOWNLOAD_MAP_TASK("downloadMapTask", TaskType.MAP),
    CREATE_NAVIGATION_ROUTER_TASK("createNavigationRouterTask", TaskType.MAP),
    CREATE_ANY_ROUTER_TASK("createAnyRouterTask", TaskType.MAP),
    CREATE_BASE_ROUTER_TASK("createBaseRouterTask", TaskType.MAP),
    CLEAR_IMAGE_CACHE("clearImageCache", TaskType.MULTIMEDIA),
    LOAD_GPX_FILES("loadGpxFiles", TaskType.MAP),
    LOAD_ROUTER_PARAM_COLORS("loadRouterParamColors", TaskType.MAP),
    DOWNLOAD_GPX_TASK("downloadGpxTask", TaskType.MAP);

    /**
     * Converting a constant to a string gives its key, for example updateDatabaseTask instead of
     * UPDATE_DATABASE_TASK.
     */
    override fun toString() = key
}
