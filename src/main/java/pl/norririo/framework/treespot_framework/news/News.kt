/*
 * Holds one full news item: its id and custom attributes go to the Entity constructor, while
 * media, dates, name and description stay read-only.
 */
package pl.norririo.framework.treespot_framework.news

import java.util.HashMap

import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.library.baseEntity.Entity

class News (
        override val id: Int,
        customAttributes: HashMap<String, Any>,
        val media: List<Multimedia>,
        val dateAdd: String,
        val dateModify: String,
        val name: String,
        val description: String
): Entity(id, customAttributes)
