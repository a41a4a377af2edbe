/*
 * Shows a transaction-settled screen whose only button closes the activity with finish(), so
 * control returns to whichever activity lies beneath it in the back stack.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.os.Bundle
import android.widget.Button
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.BaseFeatureActivity

class TransactionSettledActivity : BaseFeatureActivity() {
    private lateinit var transactionSettledBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_settled)

        transactionSettledBtn = requireViewById(R.id.transactionSettledBtn)
        transactionSettledBtn.setOnClickListener {
            finish()
        }
    }
}
