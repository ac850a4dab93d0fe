/*
 * Keeps an AbstractSimpleItem's add, modify and expire dates in its customAttributes map under
 * fixed string keys, rather than in fields of their own.
 */
package pl.norririo.framework.treespot_framework.entities.abstractEntities.extensionValues

import java.util.Date

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

var AbstractSimpleItem.dateAdd: Date?
    get() = this.customAttributes["item.date_add"] as? Date
    set(value) {
        if (value != null) {
            this.customAttributes["item.date_add"] = value
        } else {
            // Assigning null deletes the key, so the getter returns null for a cleared date and
            // for one never set.
            this.customAttributes.remove("item.date_add")
        }
    }

var AbstractSimpleItem.dateModify: Date?
    get() = this.customAttributes["item.date_modify"] as? Date
    set(value) {
        if (value != null) {
            this.customAttributes["item.date_modify"] = value
        } else {
            this.customAttributes.remove("item.date_modify")
        }
    }

var AbstractSimpleItem.dateExpire: Date?
    get() = this.customAttributes["item.date_expire"] as? Date
    set(value) {
        if (value != null) {
            this.customAttributes["item.date_expire"] = value
        } else {
            this.customAttributes.remove("item.date_expire")
        }
    }
