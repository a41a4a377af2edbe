package com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.pelvinex.mobileEnablement.displayCardWeb.VisaSdkWebView
import kotlinx.coroutines.launch

/**
 * Screen of [MepDisplayCardWebUIFeatureGateway]: loads the display-card web SDK from the given base URL
 * in a web view, and shows the card's details once the SDK returns them (or the SDK's error).
 * Closes when the view model asks it to.
 */
class ShowCardDetailWithUIActivity : ComponentActivity() {

    private val viewModel: ShowCardDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        viewModel.init(
            extras?.getString(MepDisplayCardWebUIFeatureGateway.INPUT_PAN_GUID),
            extras?.getString(MepDisplayCardWebUIFeatureGateway.INPUT_USER_GUID),
            extras?.getString(MepDisplayCardWebUIFeatureGateway.INPUT_WEB_SDK_BASE_URL),
        )
        lifecycleScope.launch {
            viewModel.screenEvent.collect { event ->
                if (event is ScreenEvent.FinishActivity) finish()
            }
        }
        setContent {
            val uiState by viewModel.uiState.collectAsState()
            Column(
                modifier = Modifier.fillMaxSize().padding(20.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                if (uiState.sdkError) {
                    Text(text = uiState.visaWebSdkError?.toString().orEmpty(), style = MaterialTheme.typography.body2)
                }
                if (uiState.dataLoaded) {
                    val card = uiState.cardDetail
                    Text(text = card.cardNumber, style = MaterialTheme.typography.h6)
                    Text(text = card.expiration.month + "/" + card.expiration.year, style = MaterialTheme.typography.body1)
                    Text(text = card.cvv, style = MaterialTheme.typography.body1)
                }
                VisaSdkWebView(
                    modifier = Modifier.fillMaxWidth().height(1.dp),
                    url = viewModel.getUrl(),
                    listener = viewModel,
                )
            }
        }
    }
}
