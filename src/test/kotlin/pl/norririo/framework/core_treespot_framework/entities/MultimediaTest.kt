/*
 * Checks Multimedia.getData. For a STREAM it parses dataValue as JSON and returns its url field,
 * giving an empty string when the text is not JSON. Other types, such as IMAGE, return dataValue
 * unchanged.
 */
package pl.norririo.framework.core_treespot_framework.entities

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.framework.core_database.types.MultimediaType

class MultimediaTest {

    @Test
    fun aStreamGivesTheUrlOfItsStoredJson() {
        val stream = Multimedia(1, type = MultimediaType.STREAM, dataValue = """{"url":"http://radio.example/live","type":"html"}""")
        val broken = Multimedia(2, type = MultimediaType.STREAM, dataValue = "not json")
        val photo = Multimedia(3, type = MultimediaType.IMAGE, dataValue = "photo.jpg")

        assertEquals("http://radio.example/live", stream.getData())
        assertEquals("", broken.getData())
        assertEquals("photo.jpg", photo.getData())
    }
}
