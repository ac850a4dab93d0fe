/*
 * Feeds a list of CollectionSortOption entries to an Android spinner. Each row is the platform's
 * simple spinner item showing the option's name, and the option's id serves as the item id.
 */
package pl.norririo.framework.treespot_framework.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption

class SortSpinnerAdapter(private val list : List<CollectionSortOption>, context: Context) : BaseAdapter() {

    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a fresh row and ignores convertView; with a null parent, the layout's
        // root layout params are not applied.
        val view = layoutInflater.inflate(android.R.layout.simple_spinner_item, null)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        textView.text = list[position].name

        return view
    }

    override fun getItem(position: Int): CollectionSortOption {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // BaseAdapter needs a Long id, so the option's id is widened; a position outside the list
        // throws from the list lookup.
        return list[position].id.toLong()
    }

    override fun getCount(): Int {
        return list.count()
    }
}
