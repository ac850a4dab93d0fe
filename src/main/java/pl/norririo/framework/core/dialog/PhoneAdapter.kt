/*
 * Shows a list of phone numbers, one row_phone row per entry; tapping a row calls openDialer on
 * the adapter's context with that row's number.
 */
package pl.norririo.framework.core.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.R
import pl.norririo.framework.core.extensions.openDialer

class PhoneAdapter(
    private val context: Context,
    private val phones: List<String>
) :
    RecyclerView.Adapter<PhoneAdapter.PhoneHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PhoneHolder {
        return PhoneHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.row_phone, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return phones.size
    }

    override fun onBindViewHolder(holder: PhoneHolder, position: Int) {
        holder.bind(phones[position])
    }

    /**
     * This is an inner class so bind can reach the adapter's context. The click listener is set
     * again on every bind, so a recycled row dials the number it now shows.
     */
    inner class PhoneHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val phoneText: TextView =
            itemView.findViewById(R.id.phone_text)

        fun bind(phone: String) {
            phoneText.text = phone
            itemView.setOnClickListener { context.openDialer(phone) }
        }
    }
}
