/*
 * Field-less Entity subclass whose base is always constructed with id 0.
 */
package pl.norririo.framework.treespot_framework.entities

import pl.norririo.library.baseEntity.Entity

class SettingEntity : Entity(0)
