package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.combine.invokeLatestCallback as CollectEvents
import com.pelvinex.android.vdca.app.fraudreview.CardFraudViewModel
import com.pelvinex.android.vdca.app.sheet.MeIconButton
import com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view.getLocalKoinApplication
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUi
import com.pelvinex.mobileEnablement.uiUtil.get
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/** The "where is your card" scene: three answers and the continue button. */
@Composable
fun FraudAlertsScreen(
    navArgs: WhereIsYourCardArgs,
    navigator: DestinationsNavigator,
    vm: CardFraudViewModel = koinViewModel(
        scope = getLocalKoinApplication().current?.koin?.scopeRegistry?.rootScope!!,
        parameters = { parametersOf(navArgs) },
    ),
) {
    val state by vm.uiState.collectAsState(null)
    CollectEvents(vm.navigationEvents) { navigator }
    val current = state ?: return
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        MeIconButton(current.backButton)
        Text(text = current.title.get(), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(text = current.subtitle.get(), modifier = Modifier.padding(vertical = 8.dp))
        CheckboxUi(current.existCheckbox)
        CheckboxUi(current.lostCheckbox)
        CheckboxUi(current.stolenCheckbox)
        ButtonUi(current.continueButton, Modifier.fillMaxWidth().padding(top = 16.dp))
    }
}
