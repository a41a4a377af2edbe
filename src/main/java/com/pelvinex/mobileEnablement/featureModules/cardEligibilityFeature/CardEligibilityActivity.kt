package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.rememberNavController
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.android.vdca.app.di5.activityModule
import com.pelvinex.android.vdca.app.di5.defaultModule
import com.pelvinex.android.vdca.app.di5.eligibilityModule
import com.pelvinex.android.vdca.app.di5.factoryModule
import com.pelvinex.mobileEnablement.utilities.BaseComposeActivity
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Hosts the card eligibility feature's screens: its Koin graph is the module the launch built
 * ([EligibilityModuleInitializer.ModuleHolder]) with the feature's own modules (di5: this activity, the prefix
 * resolver and safety check, the result callback, the screen's view model), handed to the screens through [koinLocal].
 */
class CardEligibilityActivity : BaseComposeActivity() {

    private lateinit var diGraph: KoinApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::diGraph.isInitialized) {
            diGraph = koinApplication {
                modules(EligibilityModuleInitializer.ModuleHolder.module, activityModule(this@CardEligibilityActivity),
                    defaultModule(), eligibilityModule(), factoryModule())
            }
        }
        setContent {
            VisaTheme {
                CompositionLocalProvider(koinLocal provides diGraph) {
                    navHost(navController = rememberNavController())
                }
            }
        }
    }
}
