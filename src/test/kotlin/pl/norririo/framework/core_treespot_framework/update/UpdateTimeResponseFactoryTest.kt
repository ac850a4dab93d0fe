/*
 * Checks that UpdateTimeResponseFactory turns a JSON body into a Success holding an
 * UpdateTimeModel, and an error body into a ServerError holding a RequestServerError.
 */
package pl.norririo.framework.core_treespot_framework.update

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.framework.core.error.RequestServerError
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel

class UpdateTimeResponseFactoryTest {

    @Test
    fun readsTheServerUpdateTimes() {
        val response = UpdateTimeResponseFactory().createSuccessResponse(
            """{"lastModifiedTime":1500,"lastModifiedStoreTime":1600,"lastModifiedContentTime":1700}"""
        )

        // The body sends only three times. The two it leaves out become null in the second and
        // third places of the model.
        assertEquals(UpdateTimeModel(1500L, null, null, 1600L, 1700L), (response as UpdateTimeResponse.Success).updateTimeModel)
    }

    @Test
    fun readsTheServerError() {
        val response = UpdateTimeResponseFactory().createServerError("""{"name":"Not Found","message":"no page","status":404,"type":"http"}""")

        // Name, message, status and type are taken from the matching JSON fields, in that order.
        assertEquals(RequestServerError("Not Found", "no page", 404, "http"), (response as UpdateTimeResponse.ServerError).error)
    }
}
