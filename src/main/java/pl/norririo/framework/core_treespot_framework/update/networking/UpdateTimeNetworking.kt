/*
 * Suspend entry point that fetches the server's last update time as an UpdateTimeResponse.
 */
package pl.norririo.framework.core_treespot_framework.update.networking

import pl.norririo.framework.core_treespot_framework.update.UpdateTimeResponse

interface UpdateTimeNetworking {

    suspend fun getUpdateTime(): UpdateTimeResponse
}
