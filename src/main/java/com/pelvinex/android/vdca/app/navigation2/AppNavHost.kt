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

@Composable
fun setupNavHost(
  navHostController: NavHostController,
  paymentViewModel: PaymentViewModel,
  itemModel: ItemModel,
  sdkBackListener: ToolbarBackListener,
){
  NavHost(
    navController = navHostController,
    startDestination = EncodedString.DecoderThree.route(),
    enterTransition = EnterNoneTransition.instance,
    exitTransition = NoneExitTransition.instance,
    popEnterTransition = NoneEnterTransition.instance,
    popExitTransition = ExitNoneTransition.instance,
  ) {
    composable(EncodedString.DecoderThree.route()) {
      DecoderThreeScreen(navHostController, itemModel, sdkBackListener)
    }
    composable(EncodedString.DecoderSeven.route()) {
      DecoderSevenScreen(navHostController, itemModel, paymentViewModel)
    }
    composable(EncodedString.DecoderNine.route()) {
      DecoderNineScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderEight.route()) {
      DecoderEightScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderTwo.route()) {
      DecoderTwoScreen(navHostController, itemModel)
    }
    composable(EncodedString.DecoderEleven.route()) {
      DecoderElevenScreen(navHostController, itemModel, paymentViewModel)
    }
    composable(EncodedString.BlockCipherDecoder.route()) {
      BlockCipherDecoderScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderOne.route()) {
      DecoderOneScreen(navHostController, itemModel, paymentViewModel)
    }
    composable(EncodedString.DecoderSix.route()) {
      DecoderSixScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderTen.route()) {
      DecoderTenScreen(navHostController, itemModel)
    }
    composable(EncodedString.DecoderFive.route()) {
      DecoderFiveScreen(navHostController, paymentViewModel, itemModel)
    }
    composable(EncodedString.DecoderFour.route()) {
      DecoderFourScreen(navHostController, paymentViewModel, itemModel)
    }
  }
}

// getBackStackEntry throws when the route is not on the back stack.
fun hasBackStackEntry(
  navHostController: NavController,
  route: String
): Boolean =
  try {
    navHostController.getBackStackEntry(route)
    true
  } catch (e: Throwable) {
    false
  }
