package com.pelvinex.mobileEnablement.payinstoreui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.pelvinex.app.vbaagent.R

/** Shows why an in-store payment failed; closing it ends the error screen. */
class PaymentErrorFragment : PayInStoreBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment_error, container, false)
        view.requireViewById<TextView>(R.id.tvErrorMessage).text = arguments?.getString(ARG_MESSAGE).orEmpty()
        view.requireViewById<Button>(R.id.btnClose).setOnClickListener { activity?.finish() }
        return view
    }

    override fun isReady(): Boolean = false

    companion object {
        private const val ARG_MESSAGE = "message"

        fun newInstance(message: String?): PaymentErrorFragment {
            return PaymentErrorFragment().apply {
                arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
            }
        }
    }
}
