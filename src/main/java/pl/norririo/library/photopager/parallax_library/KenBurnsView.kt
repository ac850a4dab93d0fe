package pl.norririo.library.photopager.parallax_library

import android.content.Context
import android.util.AttributeSet

/**
 * The Ken Burns image view of com.flaviofaria:kenburnsview, under the name the pager's layouts use.
 */
class KenBurnsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : com.flaviofaria.kenburnsview.KenBurnsView(context, attrs, defStyle)
