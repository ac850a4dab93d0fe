/*
 * Contract for views that open and close either silently or with listener notification.
 */
package pl.norririo.framework.treespot_framework.view.closable

interface ManageableView {
    var stateChangeListener: ((Boolean) -> Unit)?
    fun isOpen(): Boolean
    fun internalClose()
    fun publicClose()
    fun internalOpen()
    fun publicOpen()
}
