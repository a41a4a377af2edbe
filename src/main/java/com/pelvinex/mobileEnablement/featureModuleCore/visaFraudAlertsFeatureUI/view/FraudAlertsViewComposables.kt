/*
 * Keeps two composable lambdas: one shows NavHostContent with a remembered nav controller, and the
 * other wraps that same lambda in VisaTheme.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.view

import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController
import com.pelvinex.android.vdca.app.viva.NavHostContent
import com.pelvinex.android.vdca.app.text3.VisaTheme

object FraudAlertsViewComposables {
    /**
     * The controller is remembered where the lambda is invoked, so each caller's composition holds
     * its own controller.
     */
    private val navHostContentLambda: @Composable () -> Unit = {
        NavHostContent(controller = rememberNavController())
    }
    private val scaffoldContentLambda: @Composable () -> Unit = {
        // wraps all content in this NavHost with Visa Theme.
        VisaTheme(content = navHostContentLambda)
    }

    fun getNavHostContent(): @Composable () -> Unit {
        return navHostContentLambda
    }

    /**
     * Returns the same stored instance on every call.
     */
    fun getScaffoldContent(): @Composable () -> Unit {
        return scaffoldContentLambda
    }
}
