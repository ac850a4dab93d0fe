/*
 * Callback contract for handing a ZXing intent scan result, together with a Context, to a handler.
 */
package pl.norririo.framework.core_treespot_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

interface QrListener {
    companion object {
        const val QR_SLUG = "QR_SLUG"
    }

    fun obtainQrCode(context: Context, result: IntentResult)
}
