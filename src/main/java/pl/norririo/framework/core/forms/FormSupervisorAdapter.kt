/*
 * A Moshi adapter that turns a JSON map of key to message array into supervisors holding the first
 * message of each array, and marks the keys given to the constructor as erasable.
 */
package pl.norririo.framework.core.forms

import com.squareup.moshi.FromJson
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

class FormSupervisorAdapter(vararg singleLiveEventKeys: String) {

	private val keys = singleLiveEventKeys

	@FromJson
	fun fromJson(hashMap: Map<String, Array<String>>): Map<String, EventLiveSupervisor<String?>> {
		return hashMap.mapValues {
			EventLiveSupervisor(
				event = it.value.first(),
				shouldBeErased = keys.contains(it.key)
			)
		}
	}
}
