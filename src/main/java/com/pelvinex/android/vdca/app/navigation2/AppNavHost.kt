/*
 * Builds the navigation graph for twelve screens, mapping each EncodedString route to its
 * composable and opening on the DecoderThree route. Every screen gets the same NavHostController
 * and ItemModel, and most also get the PaymentViewModel, so screens share state through these
 * objects rather than through route arguments. hasBackStackEntry lets callers ask whether a route
 * is already on the back stack without handling the lookup's exception themselves.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel

/**
 * The back listener is passed on only to the start destination's content; no other screen receives
 * it.
 */
@Composable
fun setupNavHost(
  navHostController: NavHostController,
  paymentViewModel: PaymentViewModel,
  itemModel: ItemModel,
  sdkBackListener: ToolbarBackListener,
){
  // Pop-enter and exit use the shared companion instances of the no-animation classes, so one
  // object serves every navigation of that kind.
  NavHost(
    navController = navHostController,
    startDestination = EncodedString.DecoderThree.route(),
    enterTransition = EnterNoneTransition,
    exitTransition = NoneExitTransition.instance,
    popEnterTransition = NoneEnterTransition.instance,
    popExitTransition = ExitNoneTransition,
  ) {
    composable(EncodedString.DecoderThree.route()) {
      com.pelvinex.android.vdca.app.text3.VisaTheme {
        // StoredCardContent is built with its dependencies, and the resulting object is then
        // called with empty parentheses to render the screen.
        com.pelvinex.android.vdca.app.navigation3.StoredCardContent(itemModel, sdkBackListener, navHostController)()
      }
    }
    composable(EncodedString.DecoderSeven.route()) {
      com.pelvinex.android.vdca.app.navigation3.MerchantScreen(navHostController, itemModel, paymentViewModel)
    }
    composable(EncodedString.DecoderNine.route()) {
      com.pelvinex.android.vdca.app.navigation3.StoredCardsScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderEight.route()) {
      com.pelvinex.android.vdca.app.navigation3.AppNavHost.CardOnFileScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderTwo.route()) {
      com.pelvinex.android.vdca.app.navigation3.WalletContent(navHostController, itemModel)
    }
    composable(EncodedString.DecoderEleven.route()) {
      DecoderElevenScreen(navHostController, itemModel, paymentViewModel)
    }
    composable(EncodedString.BlockCipherDecoder.route()) {
      BlockCipherDecoderScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderOne.route()) {
      // If no transaction details are available, the let block is skipped and this destination
      // renders nothing.
      paymentViewModel.getTransactionDetails()?.let { details ->
        com.pelvinex.android.vdca.app.navigation3.StringDecoder.PausePaymentScreen(navHostController, details, paymentViewModel, itemModel)
      }
    }
    composable(EncodedString.DecoderSix.route()) {
      com.pelvinex.android.vdca.app.status.PaymentStatusContent(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderTen.route()) {
      com.pelvinex.android.vdca.app.navigation3.showWebScreen(navHostController, itemModel)
    }
    composable(EncodedString.DecoderFive.route()) {
      com.pelvinex.android.vdca.app.navigation3.paymentListScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderFour.route()) {
      com.pelvinex.android.vdca.app.navigation3.PausedPaymentsScreen(navHostController, paymentViewModel, itemModel)
    }
  }
}

// getBackStackEntry throws when the route is not on the back stack.
fun hasBackStackEntry(
  navHostController: NavController,
  route: String
): Boolean =
  try {
    // The returned entry is discarded; reaching the next line only proves the route is on the back
    // stack.
    navHostController.getBackStackEntry(route)
    true
  } catch (e: Throwable) {
    // Any failure, not only a missing route, is reported as false.
    false
  }
