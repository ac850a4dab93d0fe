// Stand-in for com.yarolegovich:discrete-scrollview 1.4 (DiscreteScrollItemTransformer), which no
// registry serves.
package com.yarolegovich.discretescrollview.transform

import android.view.View

interface DiscreteScrollItemTransformer {
    /** position: the item's offset from the centre in item widths, from -1 to 1 (0 = centred). */
    fun transformItem(item: View, position: Float)
}
