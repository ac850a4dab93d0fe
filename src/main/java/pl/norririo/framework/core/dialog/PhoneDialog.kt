/*
 * A dialog fragment that lists phone numbers. create stores the list in the fragment arguments
 * under phonesList. Once the view state is restored, the list is read back and handed to a
 * PhoneAdapter on the phone_list RecyclerView.
 */
package pl.norririo.framework.core.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.R

class PhoneDialog : DialogFragment() {

    companion object {

        internal val phonesList = "phonesList"

        /**
         * Keeping the numbers in arguments rather than in a field lets them survive when the
         * system recreates the fragment.
         */
        fun create(phones: ArrayList<String>): PhoneDialog {
            return PhoneDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList(phonesList, phones)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_phone, container, false)
    }

    /**
     * Setup runs here, after onCreateView has inflated dialog_phone, so view is set and phone_list
     * can be found.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val phones = arguments!!.getStringArrayList(phonesList)
        view!!.findViewById<RecyclerView>(R.id.phone_list).apply {
            layoutManager = LinearLayoutManager(this@PhoneDialog.context)
            adapter = PhoneAdapter(this@PhoneDialog.context!!, phones)
        }
    }
}
