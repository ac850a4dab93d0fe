/*
 * Adapter for simple items that treats an item as changed only when its distance from the user
 * differs, and passes the new distance as the change payload.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

class ItemAutoNotifyAdapter<T : AbstractSimpleItem>(
        viewHolderManager: ViewHolderManager<T>
) : AutoNotifyRecyclerAdapter<T>(viewHolderManager, false) {

    /**
     * Example: same id with distances 120 and 95 gives a change with payload 95, while equal
     * distances give no change even if other fields differ.
     */
    override val compareContent: (T, T) -> Boolean = { old, new -> old.distanceFromUser == new.distanceFromUser }

    override val payloadCreator: (old: T, new: T) -> Any = { _, new -> new.distanceFromUser }
}
