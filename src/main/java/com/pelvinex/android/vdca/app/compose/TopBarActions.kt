package com.pelvinex.android.vdca.app.compose

import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import com.pelvinex.app.vbaagent.R
import java.io.File

/** Leaves the digital receipt screen. */
internal class NavigateUpLambda(private val controller: NavController) : () -> Unit {
    override fun invoke() {
        controller.navigateUp()
    }
}

/**
 * Shares the digital receipt: the PDF data (Base64) of [pdfState] is written to the cache and handed to the
 * chooser through the fraud-alert file provider.
 */
internal class SharePdfLambda(private val context: Context, private val pdfState: State<String?>) : () -> Unit {
    override fun invoke() {
        val file = File(context.cacheDir, "digital_receipt.pdf")
        file.writeBytes(Base64.decode(pdfState.value.orEmpty(), Base64.DEFAULT))
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fraudalertfileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The icons of the digital receipt's top bar. */
internal object IconComposables {
    val clearIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_viva_clear),
            contentDescription = stringResource(R.string.vfa_transaction_detail_bottomsheet_close_btn_accessibility),
            tint = Color.White,
        )
    }

    val shareIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_viva_share),
            contentDescription = stringResource(R.string.vfa_detail_digital_receipt),
            tint = Color.White,
        )
    }
}
