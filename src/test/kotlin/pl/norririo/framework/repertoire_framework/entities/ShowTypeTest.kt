/*
 * Checks that ShowType.fromString maps play to SPECTACLE and any other text, including empty text,
 * to FILM.
 */
package pl.norririo.framework.repertoire_framework.entities

import org.junit.Assert.assertEquals
import org.junit.Test

class ShowTypeTest {

    @Test
    fun theTypeTextPicksTheShowTypeAndAnythingElseIsAFilm() {
        assertEquals(listOf(ShowType.SPECTACLE, ShowType.FILM, ShowType.FILM),
                listOf("play", "movie", "").map { ShowType.fromString(it) })
    }
}
