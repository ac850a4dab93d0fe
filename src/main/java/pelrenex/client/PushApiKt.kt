/*
 * Defines the path prefix shared by every PushApi endpoint.
 */
@file:JvmName("PushApiKt")

package pelrenex.client

const val basePushUrl = "push/api"
