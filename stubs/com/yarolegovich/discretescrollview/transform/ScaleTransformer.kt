// Stand-in for com.yarolegovich:discrete-scrollview 1.4 (ScaleTransformer), which no registry serves:
// scales an item from maxScale at the centre down to minScale one item width away.
package com.yarolegovich.discretescrollview.transform

import android.view.View

class ScaleTransformer private constructor(
    private val minScale: Float,
    private val maxScale: Float
) : DiscreteScrollItemTransformer {

    override fun transformItem(item: View, position: Float) {
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        val scale = maxScale - (maxScale - minScale) * Math.abs(position)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var maxScale = 1f
        /**
         * Fixed at 0.8 here; the library's Builder also has setMinScale.
         */
        private val minScale = 0.8f

        fun setMaxScale(scale: Float): Builder {
            maxScale = scale
            return this
        }

        fun build(): ScaleTransformer = ScaleTransformer(minScale, maxScale)
    }
}
