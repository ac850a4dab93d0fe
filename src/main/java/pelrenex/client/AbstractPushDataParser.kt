/*
 * Chooses which of four notification kinds to create from a push payload Bundle, based on the keys
 * it contains. Subclasses supply the four create methods.
 */
package pelrenex.client

import android.os.Bundle

abstract class AbstractPushDataParser {

    protected abstract   fun createNormalNot(message: String)

    protected abstract fun createItemNot(message: String, itemId: Long)

    protected abstract fun createUrlNot(message: String, url: String)

    protected abstract fun createSmogNot(message: String, withSound: String?)


    companion object {
        val MESSAGE_KEY = "message"
        val URL_KEY = "url"
        val ITEM_ID_KEY= "item_id"
        val SOUND_KEY= "withSound"
        val SENSOR_ID= "sensor_id"
    }


    /**
     * Order of checks: a sensor_id that is non-null and not "0" gives a smog notification;
     * otherwise a url gives a URL notification; otherwise an item ID is parsed. For example,
     * sensor_id "0", no url and item_id "42" call createItemNot(message, 42).
     */
    fun parseData(from:String, data: Bundle){
        val message = data.getString(MESSAGE_KEY)
        val sensorId = data.getString(SENSOR_ID)
        val withSound = data.getString(SOUND_KEY)

        val url = data.getString(URL_KEY)
        val itemIdString = data.getString(ITEM_ID_KEY)

        if(sensorId!=null && sensorId!="0"){
            createSmogNot(message,withSound)

        }else if(url!=null){
            createUrlNot(message,url)

        }else{
            // A missing or non-numeric item_id makes parseLong throw, so it falls back to a plain
            // notification.
            try {
                val itemId = java.lang.Long.parseLong(itemIdString)
                createItemNot(message,itemId)

            }catch (e : Exception){
                createNormalNot(message)

            }
        }
    }
}
