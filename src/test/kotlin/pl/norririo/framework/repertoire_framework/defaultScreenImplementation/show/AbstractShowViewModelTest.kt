/*
 * Runs AbstractShowViewModel against the repertoire fixture and reads the first loaded result of
 * each stream. The list query groups by item id, so repeated show times collapse into one show.
 * The detail query maps the stored text into typed fields.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.repertoire_framework.RepertoireTestData
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

@RunWith(RobolectricTestRunner::class)
class AbstractShowViewModelTest {

    /**
     * An empty subclass, because the view model under test is abstract.
     */
    private class ShowViewModel : AbstractShowViewModel()

    @Test
    fun theListOfAVenueHoldsEachShowOnceWhateverItsNumberOfTimes() {
        MallTestDatabase.start(*RepertoireTestData.tables)

        /**
         * Venue 200 has four show times of film 100 and none of play 102, so grouping by item id
         * leaves exactly one entry. The filter skips intermediate states, and the timeout turns a
         * stream that never loads into a failure instead of a hang.
         */
        val shows = ShowViewModel()
                .loadShowList(ShowSqlBuilder().withAll().groupByItemId().filterByVenueId { FilterOption.EQ(it, 200) })
                .filter { it is ListScreenModel.Loaded }
                .map { (it as ListScreenModel.Loaded).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()

        assertEquals(listOf(100 to "Kobieta na wojnie"), shows.map { it.itemId to it.title })
    }

    @Test
    fun theDetailReadsTheShowWithItsGenreAndDates() {
        MallTestDatabase.start(*RepertoireTestData.tables)

        val show = ShowViewModel().loadShow(102)
                .filter { it is ResponseModel.Success }
                .map { (it as ResponseModel.Success).data }
                .timeout(10, TimeUnit.SECONDS)
                .blockingFirst()
        val film = ShowViewModel().loadShow(100).filter { it is ResponseModel.Success }
                .map { (it as ResponseModel.Success).data }.timeout(10, TimeUnit.SECONDS).blockingFirst()

        // The play's stored duration of 180 comes back as a Long, and its empty release date comes
        // back as null.
        assertEquals(listOf<Any?>("Hamlet", "play", "Tragedia", "Jan Englert", 180L, null),
                listOf(show.title, show.type, show.genre, show.director, show.duration, show.releaseDate))
        // The film's genre comes from the genre translation table through genre id 1. Its Polish
        // release date text is parsed into a Date that formats back to the same day.
        assertEquals(listOf<Any>("Dramat", 2018, "16-11-2018"),
                listOf(film.genre, film.productionYear, SimpleDateFormat("dd-MM-yyyy").format(film.releaseDatePl)))
    }
}
