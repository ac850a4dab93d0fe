package pl.norririo.treespot.framework.screen.intro

import android.view.View
import android.widget.TextView
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.framework.R

@Generated(isImplementedInPlugin = false)
internal class IntroViewHolder(itemView: View) : BaseViewHolder<IntroModel>(itemView) {
    override fun bind(position: Int, entity: IntroModel) {

        val textView = itemView.findViewById<TextView>(R.id.intro_extra_text_view)
        textView.text = entity.title

        itemView.setOnClickListener {
            entity.onClick()
        }
    }

}
