/*
 * Contract for views that show info items with a styleable divider line.
 */
package pl.norririo.library.info_pager_library

interface InfoPager {
    fun setInfoItems(items: List<InfoItem>, item: Any? = null)
    fun setLineColor(colorRes: Int)
    fun setLineDrawable(drawableRes: Int)
}
