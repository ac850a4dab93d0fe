/*
 * Singleton emitter through which router creation tasks report their events.
 */
package pl.norririo.framework.treespot_framework.router

import pl.norririo.framework.core.taskSystem.TaskEmitter

object RouterTaskEmitter : TaskEmitter()
