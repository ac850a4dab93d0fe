package pl.norririo.framework.treespot_framework.entities

import android.annotation.SuppressLint

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem

@SuppressLint("ParcelCreator")
@Parcelize
class Trip(
    override var id: Int,
    var distance: Double = 0.0,
    var duration: Int = 0,
    var difficulty: Int = 0
) : AbstractItem() {

    val params = hashMapOf<String, Pair<Int, String>>()

    override val itemName: String
        get() = name

    override val itemLatitude: Double
        get() = latitude

    override val itemLongitude: Double
        get() = longitude
}
