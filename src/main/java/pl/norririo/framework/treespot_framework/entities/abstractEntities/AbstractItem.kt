/*
 * Defines the full item record on top of AbstractSimpleItem. It overrides the simple item's
 * identity, name, address and position properties. It adds contact, date, category, creator,
 * linked-category and multimedia fields, each defaulting to zero, empty, null or
 * CategoryType.ERROR, so an item can be built with no arguments.
 */
package pl.norririo.framework.treespot_framework.entities.abstractEntities

import com.google.android.gms.maps.model.LatLng

import java.util.Date

import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.entities.ItemCategory

abstract class AbstractItem(
    override var id: Int = 0,
    override var categoryId: Int = 0,
    open var parentId: Int = 0,
    override var position: LatLng? = LatLng(0.0, 0.0),
    open var postalCode: String = "",
    open var www: String = "",
    open var email: String = "",
    override var recommended: Int = 0,
    override var name: String = "",
    override var address: String = "",
    override var city: String = "",
    override var postCity: String = "",
    open var dateExpire: Date? = null,
    open var dateModify: Date? = null,
    open var dateAdd: Date? = null,
    open var phone: List<String> = listOf(),
    open var description: String = "",
    open var categoryType: CategoryType = CategoryType.ERROR,
    open var createdByUserId: Int = 0,
    open var dateEnd: Date? = null,
    open var dateStart: Date? = null,
    open var objectId: Int = 0,
    open var categoriesIds: List<ItemCategory> = listOf(),
    open var multimediaList: List<Multimedia> = listOf()
): AbstractSimpleItem(id), NameItem
