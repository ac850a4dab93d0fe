/*
 * Outcome of every PushFacade operation; failures map to ERROR.
 */
package pelrenex.client

enum class PushApiResult {
    SUCCESS,
    ERROR
}
