package pl.norririo.library.photopager.zoom_image_view

import android.content.Context
import android.util.AttributeSet

/**
 * The pinch-zoom image view of com.jsibbold:zoomage, under the name the pager's layouts use.
 */
class ZoomageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : com.jsibbold.zoomage.ZoomageView(context, attrs, defStyle)
