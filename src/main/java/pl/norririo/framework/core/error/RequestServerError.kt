/*
 * Holds a server error's name, message, status code and type, where a status of 401 counts as
 * unauthorized.
 */
package pl.norririo.framework.core.error

data class RequestServerError(
    val name: String,
    val message: String,
    val status: Int,
    val type: String
) {
    val isUnauthorized: Boolean
        get() = status == 401

    companion object {
        fun createTestServerError(status: Int = 400) =
            RequestServerError("Login taken", "Login is already taken", status, "")
    }
}
