package pl.norririo.treespot.framework.screen.intro

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.framework.R

@Generated(isImplementedInPlugin = false)
internal class IntroViewHolderManager(val layoutInflater: LayoutInflater) : ViewHolderManager<IntroModel>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<IntroModel> {
        val view = layoutInflater.createViewHolderView(R.layout.row_intro, parent)
        return IntroViewHolder(view)
    }

    override fun getType(item: IntroModel, position: Int): Int = 0
}
