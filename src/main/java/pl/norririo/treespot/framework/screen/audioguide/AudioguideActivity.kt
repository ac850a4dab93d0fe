package pl.norririo.treespot.framework.screen.audioguide

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotListActivity

/**
 * Places with a sound recording; a place's detail plays it.
 */
class AudioguideActivity : BaseTreespotListActivity() {

    override val viewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }

    override var dataFragment: AbstractPostFragment = AudioguidePlaceListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.publishTitle(getString(R.string.short_audio))
    }
}

class AudioguidePlaceListFragment : PlaceListFragment() {
    override var itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .withWeight()
        .filterByType { FilterOption.EQ(it, ItemType.PLACE) }
        .filterByMultimediaType { FilterOption.EQ(it, MultimediaType.SOUND) }
        .sortByWeight { SortOption.DESC(it) }
}
