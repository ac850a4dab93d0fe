/*
 * No-op QrListener: obtainQrCode ignores both the context and the scan result.
 */
package pl.norririo.framework.core_treespot_framework.qr_codes

import android.content.Context
import com.google.zxing.integration.android.IntentResult

class EmptyQrListener : QrListener {

    override fun obtainQrCode(context: Context, result: IntentResult) = Unit

}
