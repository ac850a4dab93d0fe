/*
 * Base class for form requests: it turns collected field values into multipart text bodies, and
 * subclasses fill a fresh error map during local checks.
 */
package pl.norririo.framework.core.forms

import okhttp3.MediaType
import okhttp3.RequestBody
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

abstract class FormRequest(initRequestMap: Map<String, Any>) {

	val requestMap: Map<String, RequestBody> by lazy {
		// Values become strings, so a checked box is sent as "true". The conversion runs once, on
		// first access.
		initRequestMap.mapValues { it.value.toString() }
			.mapValues {
				MediaType.parse("multipart/form-data")
					.let { mediaType ->
						RequestBody.create(mediaType, it.value)
					}
			}
	}

	fun executeLocalVerification(): Map<String, EventLiveSupervisor<String?>> {
		return executeLocalVerification(hashMapOf())
	}

	protected abstract fun executeLocalVerification(errorMap: HashMap<String, EventLiveSupervisor<String?>>): Map<String, EventLiveSupervisor<String?>>
}
