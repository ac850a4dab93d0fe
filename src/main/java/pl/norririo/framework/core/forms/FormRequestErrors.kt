/*
 * Wraps the map from field key to error. The no-argument constructor means no errors.
 */
package pl.norririo.framework.core.forms

import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

@JvmInline
value class FormRequestErrors(val errors: Map<String, EventLiveSupervisor<String?>>) {

	constructor() : this(emptyMap())

	fun getErrorCount(): Int = errors.keys.size
}
