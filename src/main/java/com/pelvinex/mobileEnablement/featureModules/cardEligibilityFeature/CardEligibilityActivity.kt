package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.rememberNavController
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme
import com.pelvinex.mobileEnablement.utilities.BaseComposeActivity
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Hosts the card eligibility feature's screens: its Koin graph is the module the launch built
 * ([EligibilityModuleInitializer.ModuleHolder]), handed to the screens through [koinLocal].
 */
class CardEligibilityActivity : BaseComposeActivity() {

    private lateinit var diGraph: KoinApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::diGraph.isInitialized) {
            diGraph = koinApplication { modules(EligibilityModuleInitializer.ModuleHolder.module) }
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
