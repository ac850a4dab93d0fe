/*
 * Thrown when no api was set; its fixed message asks for a manifest meta-data tag.
 */
package pl.norririo.framework.core_database.exception

class ApiNotSetException(
    cause: Throwable? = null
) : Throwable("Api wasn't set. Please add metadata tag into manifest. \nExample:<meta-data android:name=\"api_key\" android:value=\"http://sample-api.example/\" /> ", cause)
