/*
 * Renders the body of a recurring-payment card inside a ConstraintLayout scope by driving the
 * Composer directly rather than through generated composable calls. invoke forwards to
 * RenderCardContent, which emits a header column and then a details section drawn by buildCard.
 * The header column holds an amount row with an optional recurring or paused icon, followed by a
 * merchant row with an initial badge and a name column. Three constraint references from the
 * shared scope tie the header and the details together through remembered constraint blocks. Group
 * marker and test-tag strings come from decodeStringA and decodeStringB, which rebuild text from
 * the companion's tables, partly through methods looked up by reflection and cached in
 * ReflectionCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.pelvinex.android.vdca.app.navigation3

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavController

import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text3.Heading
import com.pelvinex.android.vdca.app.text3.StyledBodyText
import com.pelvinex.android.vdca.app.text3.Subtitle
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaColors
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

import java.lang.reflect.Method

import kotlin.jvm.internal.Lambda

/**
 * Holds everything the card body needs as constructor values, so one instance can be handed to
 * ConstraintLayout as its two-argument content function. The arity 2 passed to Lambda matches the
 * (Composer, Int) parameters of invoke. The constraint scope is shared with the enclosing layout,
 * and onBackClick is called only when the scope's helper hash changes during a pass.
 */
class RecurringPaymentCardContent(
  private val constraintScope: ConstraintLayoutScope,
  private val layoutId: Int,
  private val onBackClick: () -> Unit,
  private val navController: NavController,
  private val paymentCard: PaymentViewModel,
  private val transactionDetails: MerchantTransactionDetails,
  private val paymentTheme: ItemModel,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

  /**
   * Entry point used by the Compose runtime. Around the render call it sets sequenceB from
   * sequenceA and then sequenceA from sequenceB, each as the other plus a constant taken modulo
   * 128, so both counters always stay within 0..127.
   */
  override fun invoke(composer: Composer, changed: Int) {
    val step = sequenceA + 117
    sequenceB = step % 128
    RenderCardContent(composer, changed)
    val step2 = sequenceB + 83
    sequenceA = step2 % 128
  }

  /**
   * Emits the whole card for one composition pass. It opens and closes its layout nodes and
   * source-information markers in strictly nested order, so any added child must sit between a
   * matching start and end. Every remember in this method is keyed on the constraint references,
   * so a recomposition reuses the cached constraint blocks unless a reference changes.
   */
  fun RenderCardContent(composer: Composer, changed: Int) {
    // The low bits of changed decide whether the whole body may be skipped. With changed = 2, (2
    // and 0xb) xor 2 is 0, so the body is skipped when the composer also allows skipping. With
    // changed = 3 the result is 1, and the body always runs.
    if (((changed and 0xb) xor 2) == 0 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The hash is captured before reset so that it can be compared with the scope's hash after
      // all children have been emitted, at the end of this method.
      val helpersHashCode = constraintScope.helpersHashCode
      // reset runs before createRefs so that each pass creates its references in a freshly reset
      // scope.
      constraintScope.reset()
      val scope = constraintScope
      val references = scope.createRefs()
      // ref3 is laid out as the header, and ref2 as the details section. ref1 is never given
      // constraints here; it is only an input to the details constraint block.
      val ref1: ConstrainedLayoutReference = references.component1()
      val ref2: ConstrainedLayoutReference = references.component2()
      val ref3: ConstrainedLayoutReference = references.component3()

      // This is the header's base modifier: full width, 16dp start padding, and the theme's
      // primary color as the background. Its semantics merge descendants, so the header is read by
      // accessibility services as one node.
      val modifier1 = Modifier
        .fillMaxWidth()
        .padding(start = 16.dp)
        .background((@Composable { MaterialTheme.visaColors } as (Composer, Int) -> VisaColors)(composer, 0).material.primary)
        .semantics(mergeDescendants = true, properties = CardLayoutSemantics)

      // The key for this replaceable group must stay stable, so that the remembered constraint
      // block is found in the same slot on every recomposition.
      composer.startReplaceableGroup(1677066850)
      val refChanged = composer.changed(ref2)
      var obj1: Any? = composer.rememberedValue()
      var needsUpdate = refChanged
      if (!refChanged) {
        val step = sequenceB + 17
        sequenceA = step % 128
        if (step % 2 != 0) {
          val empty = Composer.Empty
          @Suppress("DIVISION_BY_ZERO")
          val broken = 61 / 0
          needsUpdate = obj1 == empty
        } else {
          needsUpdate = obj1 == Composer.Empty
        }
      }
      // The constraint block is rebuilt only when ref2 changed or when nothing has been remembered
      // yet (Composer.Empty). Otherwise the cached lambda instance is reused across passes.
      if (needsUpdate) {
        obj1 = ConstraintReferenceSetter(ref2)
        composer.updateRememberedValue(obj1)
      }
      @Suppress("UNCHECKED_CAST")
      val headerConstraints = obj1 as ConstrainScope.() -> Unit
      composer.endReplaceableGroup()
      // Binds the header modifier to ref3, using the constraint block that was derived from ref2.
      val headerModifier = with(scope) { modifier1.constrainAs(ref3, headerConstraints) }

      // Header column
      val columnMarker = arrayOfNulls<Any>(1)
      // The decoded string becomes the source-information marker for the header column. It is
      // interned before use.
      decodeStringA(null, "", null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127, columnMarker)
      sourceInformationMarkerStart(composer, -483455358, (columnMarker[0] as String).intern())
      // The header column stacks its children from the top, each aligned to the start edge.
      val columnMeasurePolicy1: MeasurePolicy =
        ColumnMeasurePolicy(Arrangement.Top, Alignment.Start)
      val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
      val layoutMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        Drawable.resolveOpacity(0, 0) - 77,
        (116 - globalActionKeyTimeout.compareTo(0L)).toByte(),
        SystemClock.currentThreadTimeMillis().compareTo(-1L) - 179007724,
        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toShort(),
        (ViewConfiguration.getLongPressTimeout() shr 16) - 796939613,
        layoutMarker
      )
      sourceInformationMarkerStart(composer, -1323940314, (layoutMarker[0] as String).intern())
      // The key hash and the composition locals are read before the node starts, because the
      // updater below applies exactly these values to the node.
      val currentComposeKey = composer.compoundKeyHash
      val currentCompLocal: CompositionLocalMap = composer.currentCompositionLocalMap
      // materialize resolves any composed modifier elements against this composer before the
      // modifier is stored on the node.
      val materializedModifier1: Modifier = composer.materialize(headerModifier)
      val constructor1 = ComposeUiNode.Constructor
      val nodeMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, 127 - KeyEvent.getDeadChar(0, 0), nodeMarker)
      sourceInformationMarkerStart(composer, -692256719, (nodeMarker[0] as String).intern())
      // A layout node can only be emitted when the composer has an applier; otherwise
      // invalidApplier reports the problem.
      if (composer.applier !is Applier<*>) {
        invalidApplier()
      }
      // When inserting, a new ComposeUiNode is created from the constructor. On recomposition the
      // existing node in this slot is reused with useNode.
      composer.startReusableNode()
      if (composer.inserting) {
        val step = sequenceB + 125
        sequenceA = step % 128
        if (step % 2 != 0) {
          composer.createNode(constructor1)
          throw NullPointerException()
        }
        composer.createNode(constructor1)
      } else {
        composer.useNode()
      }
      // The updater writes the measure policy, the resolved composition locals, the key hash and
      // the modifier onto the current node. Each set call applies only when its value differs from
      // the one already stored.
      val updater1 = Updater<ComposeUiNode>(composer)
      updater1.set(columnMeasurePolicy1, ComposeUiNode.SetMeasurePolicy)
      updater1.set(currentCompLocal, ComposeUiNode.SetResolvedCompositionLocals)
      val setCompositeKeyHash1 = ComposeUiNode.SetCompositeKeyHash
      // The composite key hash is remembered next to the node and reapplied only on insertion or
      // when it changed. For example, a remembered value equal to currentComposeKey on
      // recomposition skips both calls.
      if (composer.inserting || composer.rememberedValue() != currentComposeKey) {
        composer.updateRememberedValue(currentComposeKey)
        composer.apply(currentComposeKey, setCompositeKeyHash1)
      }
      // The modifier is set last, after the measure policy, the locals and the key hash are in
      // place.
      updater1.set(materializedModifier1, ComposeUiNode.SetModifier)
      val maxVolume = AudioTrack.getMaxVolume()
      val columnContentMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        KeyEvent.getModifierMetaStateMask().toByte() - 76,
        (View.MeasureSpec.makeMeasureSpec(0, 0) - 17).toByte(),
        -179007722 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
        (android.os.Process.getGidForName("") + 1).toShort(),
        (ViewConfiguration.getScrollBarSize() shr 8) - 796939557,
        columnContentMarker
      )
      sourceInformationMarkerStart(composer, -384784025, (columnContentMarker[0] as String).intern())

      // Amount row
      val rowMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        -77 - Gravity.getAbsoluteGravity(0, 0),
        (100 - (android.os.Process.myTid() shr 22)).toByte(),
        -179007723 - KeyEvent.keyCodeFromString(""),
        (AndroidCharacter.getMirror('0').code - 48).toShort(),
        android.graphics.Color.argb(0, 0, 0, 0) - 796939530,
        rowMarker
      )
      sourceInformationMarkerStart(composer, 693286680, (rowMarker[0] as String).intern())
      // The amount row adds no modifier of its own. Its children are laid out from the start edge
      // and aligned to the top.
      val rowModifier: Modifier = Modifier
      val rowMeasurePolicy1: MeasurePolicy =
        RowMeasurePolicy(Arrangement.Start, Alignment.Top)
      val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
      val rowLayoutMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        -78 - TextUtils.lastIndexOf("", '0'),
        (AndroidCharacter.getMirror('0').code + 67).toByte(),
        (ViewConfiguration.getDoubleTapTimeout() shr 16) - 179007723,
        (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1).toShort(),
        -796939613 - Drawable.resolveOpacity(0, 0),
        rowLayoutMarker
      )
      sourceInformationMarkerStart(composer, -1323940314, (rowLayoutMarker[0] as String).intern())
      val currentComposeKey1 = composer.compoundKeyHash
      val currentCompLocal1: CompositionLocalMap = composer.currentCompositionLocalMap
      val materializedModifier2: Modifier = composer.materialize(rowModifier)
      val constructor2 = ComposeUiNode.Constructor
      val rowNodeMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, TextUtils.lastIndexOf("", '0', 0) + 128, rowNodeMarker)
      sourceInformationMarkerStart(composer, -692256719, (rowNodeMarker[0] as String).intern())
      if (composer.applier !is Applier<*>) {
        val step = sequenceB + 31
        sequenceA = step % 128
        if (step % 2 != 0) {
          invalidApplier()
          throw NullPointerException()
        }
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(constructor2)
      } else {
        composer.useNode()
      }
      val updater2 = Updater<ComposeUiNode>(composer)
      updater2.set(rowMeasurePolicy1, ComposeUiNode.SetMeasurePolicy)
      updater2.set(currentCompLocal1, ComposeUiNode.SetResolvedCompositionLocals)
      val setCompositeKeyHash2 = ComposeUiNode.SetCompositeKeyHash
      if (composer.inserting || composer.rememberedValue() != currentComposeKey1) {
        composer.updateRememberedValue(currentComposeKey1)
        composer.apply(currentComposeKey1, setCompositeKeyHash2)
      }
      updater2.set(materializedModifier2, ComposeUiNode.SetModifier)
      val rowContentMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 127, rowContentMarker)
      sourceInformationMarkerStart(composer, -407840262, (rowContentMarker[0] as String).intern())
      val rowScope: RowScope = RowScopeInstance
      // The formatted amount is resolved to display text through StringValue within the current
      // composition.
      val amountText: String =
        (@Composable { StringValue(transactionDetails.formattedAmount).get() } as (Composer, Int) -> String)(composer, 0)
      val amountTag = arrayOfNulls<Any>(1)
      // This is the decoded test tag for the amount heading. The modifier also attaches
      // AmountSemantics.
      decodeStringA(null, "", null, TextUtils.getOffsetAfter("", 0) + 127, amountTag)
      val amountModifier = Modifier
        .testTag((amountTag[0] as String).intern())
        .semantics(properties = AmountSemantics)
      // The amount color comes from the in-app UI configuration's color spec rather than from the
      // theme. The amount is drawn at 24sp in the card's font family.
      val amountColor = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
      val amountFontFamily = paymentTheme.fontFamily()
      (@Composable { Heading(
        amountText,
        amountModifier,
        TextStyle(
          fontSize = 24.sp,
          fontWeight = FontWeight.Normal,
          fontSynthesis = FontSynthesis.Weight,
          fontFamily = amountFontFamily,
          letterSpacing = 0.sp
        ),
        color = amountColor
      ) } as (Composer, Int) -> Unit)(composer, 0)
      // The labelled run lets the first icon branch return early, which skips the checks that
      // follow it.
      run iconBlock@{
        // This branch covers scheduled recurring transactions with the feature flag enabled. Here
        // the icon reflects whether the payment is active or paused.
        if (transactionDetails.rawMerchantsVcfTransaction.transactionType == TransactionType.SCHEDULED_RECURRING) {
          val step = sequenceA + 97
          sequenceB = step % 128
          if (transactionDetails.vspsFeatureEnabled) {
            val step2 = sequenceA + 83
            sequenceB = step2 % 128
            if (step2 % 2 != 0) {
              composer.startReplaceableGroup(-1120742951)
              val iconRes: Int
              val titleRes: Int
              // An ACTIVE status shows the recurring icon with the recurring-payment title. Any
              // other status shows the blocked icon with the paused-payments title.
              if (paymentCard.getPaymentStatus() == PaymentStatus.ACTIVE) {
                iconRes = R.drawable.ic_recurring
                titleRes = R.string.vcf_recurring_payment_title
              } else {
                iconRes = R.drawable.ic_recurring_blocked
                titleRes = R.string.vcf_paused_payments_title
              }
              // Within the amount row, the icon is centered vertically and placed 8dp after the
              // amount text.
              val iconModifier = with(rowScope) { Modifier.align(Alignment.CenterVertically) }
                .padding(start = 8.dp)
                .semantics(properties = PausedIconSemantics)
              val iconTag = arrayOfNulls<Any>(1)
              decodeStringA(null, "", null, TextUtils.getTrimmedLength("") + 127, iconTag)
              (@Composable {
                // The title string is used as the icon's content description, so accessibility
                // services announce it in place of the image. The tint uses the same configured
                // color as the amount text.
                Icon(
                painterResource(iconRes),
                stringResource(titleRes),
                iconModifier.testTag((iconTag[0] as String).intern()),
                Color(ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()))
                )
              } as (Composer, Int) -> Unit)(composer, 8)
              // This ends the group opened for the feature-enabled branch, before the return
              // leaves the labelled block.
              composer.endReplaceableGroup()
              return@iconBlock
            }
            composer.startReplaceableGroup(-1120742951)
            paymentCard.getPaymentStatus()
            throw NullPointerException()
          }
        }
        // Reached when the first branch did not return. A scheduled recurring transaction with the
        // feature flag off always shows the plain recurring icon.
        if (transactionDetails.rawMerchantsVcfTransaction.transactionType == TransactionType.SCHEDULED_RECURRING &&
          !transactionDetails.vspsFeatureEnabled
        ) {
          val step = sequenceB + 93
          sequenceA = step % 128
          composer.startReplaceableGroup(-1120741150)
          val iconRes = R.drawable.ic_recurring
          val iconModifier = with(rowScope) { Modifier.align(Alignment.CenterVertically) }
            .padding(start = 8.dp)
            .semantics(properties = RecurringIconSemantics)
          val iconTag = arrayOfNulls<Any>(1)
          decodeStringA(null, "", null, 127 - TextUtils.getTrimmedLength(""), iconTag)
          (@Composable {
            Icon(
            painterResource(iconRes),
            stringResource(R.string.vcf_recurring_payment_title),
            iconModifier.testTag((iconTag[0] as String).intern()),
            Color(ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor()))
            )
          } as (Composer, Int) -> Unit)(composer, 8)
          composer.endReplaceableGroup()
        } else {
          // When no icon applies, an empty group with its own key is still emitted. This keeps
          // each branch's group distinct in the slot table, so switching between branches on
          // recomposition replaces the old content correctly.
          composer.startReplaceableGroup(-1120740116)
          composer.endReplaceableGroup()
        }
      }
      // These calls close the amount row in reverse order of opening: first its content marker,
      // then its node, then its node, layout and row markers.
      sourceInformationMarkerEnd(composer)
      composer.endNode()
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      (@Composable { Spacer(Modifier.height(12.dp)) } as (Composer, Int) -> Unit)(composer, 6)

      // Merchant row
      val centerVertically = Alignment.CenterVertically
      // The merchant row centers its children vertically, so the badge and the name column line up
      // on one axis.
      val uptimeMillis = SystemClock.uptimeMillis()
      val merchantRowMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        -29 - AndroidCharacter.getMirror('0').code,
        (101 - uptimeMillis.compareTo(0L)).toByte(),
        (ViewConfiguration.getScrollDefaultDelay() shr 16) - 179007723,
        TextUtils.indexOf("", "", 0).toShort(),
        -796939529 - android.os.Process.getElapsedCpuTime().compareTo(0L),
        merchantRowMarker
      )
      sourceInformationMarkerStart(composer, 693286680, (merchantRowMarker[0] as String).intern())
      val merchantRowModifier: Modifier = Modifier
      val rowMeasurePolicy2: MeasurePolicy =
        RowMeasurePolicy(Arrangement.Start, centerVertically)
      val merchantRowLayoutMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        KeyEvent.keyCodeFromString("") - 77,
        (115 - KeyEvent.normalizeMetaState(0)).toByte(),
        -179007722 - android.os.Process.getElapsedCpuTime().compareTo(0L),
        TextUtils.getOffsetAfter("", 0).toShort(),
        TextUtils.getTrimmedLength("") - 796939613,
        merchantRowLayoutMarker
      )
      sourceInformationMarkerStart(composer, -1323940314, (merchantRowLayoutMarker[0] as String).intern())
      val currentComposeKey2 = composer.compoundKeyHash
      val currentCompLocal2: CompositionLocalMap = composer.currentCompositionLocalMap
      val materializedModifier3: Modifier = composer.materialize(merchantRowModifier)
      val constructor3 = ComposeUiNode.Constructor
      val merchantRowNodeMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 127, merchantRowNodeMarker)
      sourceInformationMarkerStart(composer, -692256719, (merchantRowNodeMarker[0] as String).intern())
      if (composer.applier !is Applier<*>) {
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(constructor3)
      } else {
        composer.useNode()
      }
      val updater3 = Updater<ComposeUiNode>(composer)
      updater3.set(rowMeasurePolicy2, ComposeUiNode.SetMeasurePolicy)
      updater3.set(currentCompLocal2, ComposeUiNode.SetResolvedCompositionLocals)
      val setCompositeKeyHash3 = ComposeUiNode.SetCompositeKeyHash
      // This does the same work as the combined key-hash check in the other nodes. On
      // recomposition the hash is reapplied only when the remembered value differs; on insertion
      // it is always stored and applied.
      if (!composer.inserting) {
        val step = sequenceB + 51
        sequenceA = step % 128
        if (step % 2 != 0) {
          composer.rememberedValue() == currentComposeKey2
          throw NullPointerException()
        }
        if (composer.rememberedValue() != currentComposeKey2) {
          composer.updateRememberedValue(currentComposeKey2)
          composer.apply(currentComposeKey2, setCompositeKeyHash3)
        }
      } else {
        composer.updateRememberedValue(currentComposeKey2)
        composer.apply(currentComposeKey2, setCompositeKeyHash3)
      }
      updater3.set(materializedModifier3, ComposeUiNode.SetModifier)
      val merchantRowContentMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, 127 - (KeyEvent.getMaxKeyCode() shr 16), merchantRowContentMarker)
      // Opens the merchant row content. Its first child is a circular badge showing the first
      // character of merchantName. slice(IntRange(0, 0)) needs a non-empty name; for example, a
      // name such as "Oak" gives "O".
      sourceInformationMarkerStart(composer, -407840262, (merchantRowContentMarker[0] as String).intern())
      (@Composable { PaymentDetailsScreen.MerchantInitialBadge(
        CircleShape,
        transactionDetails.vcfMerchant.merchantName.slice(IntRange(0, 0))
      ) } as (Composer, Int) -> Unit)(composer, 0)

      // Merchant name column
      val nameColumnMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, 127 - TextUtils.getTrimmedLength(""), nameColumnMarker)
      sourceInformationMarkerStart(composer, -483455358, (nameColumnMarker[0] as String).intern())
      // The name column stacks the merchant name, a 4dp spacer and the optional raw name, all
      // aligned to the start edge.
      val nameColumnModifier: Modifier = Modifier
      val columnMeasurePolicy2: MeasurePolicy =
        ColumnMeasurePolicy(Arrangement.Top, Alignment.Start)
      val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
      val nameColumnLayoutMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        -77 - packedPositionForGroup.compareTo(0L),
        (115 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte(),
        TextUtils.lastIndexOf("", '0', 0) - 179007722,
        ((android.os.Process.getThreadPriority(0) + 20) shr 6).toShort(),
        -796939614 - TextUtils.indexOf("", '0', 0, 0),
        nameColumnLayoutMarker
      )
      sourceInformationMarkerStart(composer, -1323940314, (nameColumnLayoutMarker[0] as String).intern())
      val currentComposeKey3 = composer.compoundKeyHash
      val currentCompLocal3: CompositionLocalMap = composer.currentCompositionLocalMap
      val materializedModifier4: Modifier = composer.materialize(nameColumnModifier)
      val constructor4 = ComposeUiNode.Constructor
      val nameColumnNodeMarker = arrayOfNulls<Any>(1)
      decodeStringA(null, "", null, Gravity.getAbsoluteGravity(0, 0) + 127, nameColumnNodeMarker)
      sourceInformationMarkerStart(composer, -692256719, (nameColumnNodeMarker[0] as String).intern())
      if (composer.applier !is Applier<*>) {
        val step = sequenceA + 69
        sequenceB = step % 128
        invalidApplier()
      }
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(constructor4)
      } else {
        composer.useNode()
      }
      val updater4 = Updater<ComposeUiNode>(composer)
      updater4.set(columnMeasurePolicy2, ComposeUiNode.SetMeasurePolicy)
      updater4.set(currentCompLocal3, ComposeUiNode.SetResolvedCompositionLocals)
      val setCompositeKeyHash4 = ComposeUiNode.SetCompositeKeyHash
      if (composer.inserting || composer.rememberedValue() != currentComposeKey3) {
        composer.updateRememberedValue(currentComposeKey3)
        composer.apply(currentComposeKey3, setCompositeKeyHash4)
      }
      updater4.set(materializedModifier4, ComposeUiNode.SetModifier)
      val nameColumnContentMarker = arrayOfNulls<Any>(1)
      decodeStringB(
        -78 - TextUtils.lastIndexOf("", '0', 0),
        (KeyEvent.keyCodeFromString("") - 17).toByte(),
        -179007723 - (ViewConfiguration.getFadingEdgeLength() shr 16),
        View.getDefaultSize(0, 0).toShort(),
        -796939557 - (ViewConfiguration.getFadingEdgeLength() shr 16),
        nameColumnContentMarker
      )
      sourceInformationMarkerStart(composer, -384784025, (nameColumnContentMarker[0] as String).intern())
      // The display name is shown at 16sp with 0.5sp letter spacing, 10dp in from the badge, in
      // the card's font family.
      val merchantName: String = transactionDetails.vcfMerchant.merchantName
      val merchantNameModifier = Modifier
        .padding(start = 10.dp)
        .semantics(properties = MerchantNameSemantics)
      val merchantNameTag = arrayOfNulls<Any>(1)
      decodeStringB(
        -77 - android.graphics.Color.alpha(0),
        ((ViewConfiguration.getTapTimeout() shr 16) + 10).toByte(),
        View.combineMeasuredStates(0, 0) - 179007674,
        android.graphics.Color.argb(0, 0, 0, 0).toShort(),
        -796939478 - ExpandableListView.getPackedPositionGroup(0L),
        merchantNameTag
      )
      // The decoded test tag is appended after the semantics, so the name text carries both the
      // tag and MerchantNameSemantics.
      val merchantNameTagged = merchantNameModifier.testTag((merchantNameTag[0] as String).intern())
      val merchantNameColor = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
      val merchantNameFontFamily = paymentTheme.fontFamily()
      (@Composable { StyledBodyText(
        merchantName,
        merchantNameTagged,
        style = TextStyle(
          fontSize = 16.sp,
          fontWeight = FontWeight.Normal,
          fontSynthesis = FontSynthesis.Weight,
          fontFamily = merchantNameFontFamily,
          letterSpacing = 0.5.sp
        ),
        color = merchantNameColor
      ) } as (Composer, Int) -> Unit)(composer, 0)
      (@Composable { Spacer(Modifier.size(4.dp)) } as (Composer, Int) -> Unit)(composer, 6)
      // The raw merchant name is optional. The subtitle line is emitted only when the name is
      // non-null.
      val rawMerchantName: String? = transactionDetails.rawMerchantName
      composer.startReplaceableGroup(-1120738277)
      // A null raw name leaves the group empty apart from a counter step, so only the display name
      // appears under the badge.
      if (rawMerchantName == null) {
        val step = sequenceA + 49
        sequenceB = step % 128
      } else {
        val rawNameModifier = Modifier
          .padding(start = 10.dp)
          .semantics(properties = RawNameSemantics)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val rawNameTag = arrayOfNulls<Any>(1)
        decodeStringB(
          -77 - (ViewConfiguration.getJumpTapTimeout() shr 16),
          (-127 - TextUtils.getOffsetAfter("", 0)).toByte(),
          -179007673 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
          TextUtils.getOffsetAfter("", 0).toShort(),
          (ViewConfiguration.getFadingEdgeLength() shr 16) - 796939453,
          rawNameTag
        )
        val rawNameTagged = rawNameModifier.testTag((rawNameTag[0] as String).intern())
        val rawNameColor = ViewStyler.resolveColorValue(VisaInAppUIConfig.getColorSpec().getColor())
        (@Composable { Subtitle(
          rawMerchantName,
          rawNameTagged,
          TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontSynthesis = FontSynthesis.Weight,
            letterSpacing = 0.5.sp
          ),
          rawNameColor
        ) } as (Composer, Int) -> Unit)(composer, 0)
      }
      // The group is always closed, whether or not the subtitle was emitted, so the group
      // structure matches on both paths.
      composer.endReplaceableGroup()
      // These calls close the name column: its content marker, its node, and then its node, layout
      // and column markers.
      sourceInformationMarkerEnd(composer)
      composer.endNode()
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      // These calls close the merchant row: its content marker, its node, and then its three
      // remaining markers.
      sourceInformationMarkerEnd(composer)
      composer.endNode()
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      // These calls close the header column that was opened first: its content marker, its node,
      // and then its node, layout and column markers.
      sourceInformationMarkerEnd(composer)
      composer.endNode()
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)
      sourceInformationMarkerEnd(composer)

      // Payment details section below the header
      val context: Context = navController.context
      val card = paymentCard
      val details = transactionDetails
      // Modifier order matters here. Both backgrounds are painted across the full width before the
      // 16dp padding, so the padding sits inside the painted area. The merged semantics make the
      // details section a single accessibility node.
      val detailsModifier = Modifier
          .fillMaxWidth()
          .background((@Composable { MaterialTheme.visaColors } as (Composer, Int) -> VisaColors)(composer, 0).white)
        .twoToneBackground(
        (@Composable { MaterialTheme.visaColors } as (Composer, Int) -> VisaColors)(composer, 0).material.primary,
        (@Composable { MaterialTheme.visaColors } as (Composer, Int) -> VisaColors)(composer, 0).white
      )
        .padding(16.dp)
        .wrapContentHeight()
        .semantics(mergeDescendants = true, properties = DetailsSectionSemantics)
      // The non-short-circuit `or` makes both changed calls run on every pass. Each changed call
      // consumes its own slot, so skipping one would misalign the remembered values that follow.
      composer.startReplaceableGroup(1677075172)
      val refsChanged = composer.changed(ref3) or composer.changed(ref1)
      var obj2: Any? = composer.rememberedValue()
      if (refsChanged || obj2 == Composer.Empty) {
        obj2 = DetailsConstraintSetter(ref3, ref1)
        composer.updateRememberedValue(obj2)
      }
      // The array collects the inputs for buildCard: the context, the view model, the details, the
      // constrained modifier, the composer and the changed flags.
      val args = arrayOfNulls<Any>(6)
      args[0] = context
      args[1] = card
      args[2] = details
      @Suppress("UNCHECKED_CAST")
      val detailsConstraints = obj2 as ConstrainScope.() -> Unit
      composer.endReplaceableGroup()
      // The details section is laid out as ref2, constrained by the block built from ref3 and
      // ref1.
      args[3] = with(scope) { detailsModifier.constrainAs(ref2, detailsConstraints) }
      args[4] = composer
      // This value is passed as the changed argument when buildCard is invoked through its
      // composable lambda.
      val changedFlags = 0x48
      args[5] = changedFlags
      (@Composable { buildCard(context, card, details, args[3] as Modifier) } as (Composer, Int) -> Unit)(composer, changedFlags)
      // A change in the scope's helper hash since the start of this pass triggers the onBackClick
      // callback once.
      if (constraintScope.helpersHashCode != helpersHashCode) {
        val step = sequenceA + 109
        sequenceB = step % 128
        onBackClick.invoke()
      }
    }
  }

  /**
   * Holds process-wide state that the string decoders and the counters share. Because it lives in
   * the companion object, the state is shared by every instance of the card and is not
   * synchronized.
   */
  companion object {
    /**
     * The first element of keyBytes supplies the arguments that each reflective lookup passes to
     * decodeKeyString. decodeKeyString then walks the array to build a method name.
     */
    private var keyBytes: ByteArray? = byteArrayOf()
    private var keyIndex = 201
    /**
     * decodeStringB reads characters from shortTable only when byteTable is null.
     */
    private var shortTable: ShortArray? = null
    /**
     * The decoders advance these two counters modulo 128 at various steps, so both stay within
     * 0..127.
     */
    private var counterA = 0
    private var counterB = 1
    /**
     * These counters are advanced only by invoke and RenderCardContent, never by the decoders.
     */
    private var sequenceA = 0
    private var sequenceB = 1
    /**
     * When charTable is non-null, decodeStringA maps it character by character through a reflected
     * method before using it as its lookup table.
     */
    private var charTable: CharArray? = charArrayOf()
    /**
     * decodeStringA passes this seed to a reflected method to get the shift that it subtracts from
     * every output character.
     */
    private var seedInt = 1445548437
    /**
     * When this flag is false and useCharTable is off, decodeStringA reads its input from the
     * codes array.
     */
    private var useForwardOrder = true
    /**
     * When this flag is true, decodeStringA reads its input from the bytes of byteSource and
     * ignores the other two sources.
     */
    private var useCharTable = true
    /**
     * offsetKey is combined with DECODE_MASK to shift the starting position that decodeStringB
     * uses in its tables.
     */
    private var offsetKey = -2133751074
    /**
     * xorKey is passed to the reflected length method and also corrects lengths that are read from
     * the tables.
     */
    private var xorKey = -1353588785
    /**
     * lengthKey is passed as the third argument of the reflected call that seeds the first
     * character in decodeStringB.
     */
    private var lengthKey = -1510297939
    /**
     * decodeStringB prefers byteTable as its character source. It falls back to shortTable when
     * byteTable is null.
     */
    private var byteTable: ByteArray? = byteArrayOf()

    /**
     * Values are XORed with this mask and then truncated to Int, Short or Byte, so only the mask's
     * low bits ever affect a result.
     */
    private val DECODE_MASK: Long = 0xC96F82EDAF51DF83uL.toLong()

    /**
     * Rebuilds a string and writes it to result[0], using the single-element array as an out
     * parameter. It reads from one of three sources in reverse order and maps each element through
     * the character table minus a computed shift. The useCharTable and useForwardOrder flags pick
     * the source.
     */
    private fun decodeStringA(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, result: Array<Any?>) {
      val chars: CharArray?
      if (charSource != null) {
        val step = counterA + 43
        counterB = step % 128
        if (step % 2 == 0) {
          charSource.toCharArray()
          throw NullPointerException()
        }
        chars = charSource.toCharArray()
      } else {
        chars = null
      }
      @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
      if (byteSource == "") { result[0] = ""; return }
      val bytes: ByteArray? = if (byteSource != null) (byteSource as java.lang.String).getBytes("") else null
      // cursor holds the loop index and length. In two of the modes, the index is advanced by a
      // reflected call rather than by the loop itself.
      val cursor = IndexRange()
      var table = charTable
      // A non-null charTable is replaced by a mapped copy, built by passing each character's code
      // to a reflected method that returns a Char.
      if (table != null) {
        val step = counterB + 65
        counterA = step % 128
        val length = table.size
        val decoded = CharArray(length)
        for (index in 0 until length) {
          val value = table[index]
          decoded[index] = try {
            // Reflected methods are cached under fixed integer ids, so class loading and name
            // decoding happen only on the first use of each id.
            var method = ReflectionCache.methodCache.get(844744935)
            if (method == null) {
              val clazz = ReflectionCache.loadClass(
                1569 - TextUtils.lastIndexOf("", '0', 0),
                36 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (Gravity.getAbsoluteGravity(0, 0) + 2973).toChar()
              ) as Class<*>
              // The method name is decoded from keyBytes, using the array's first element and that
              // element minus one as the offset and length arguments.
              val first = keyBytes!![0]
              val second = (first - 1).toByte()
              val name = arrayOfNulls<Any>(1)
              decodeKeyString(second, second, first.toInt(), name)
              method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(844744935, method)
            }
            (method as Method).invoke(null, value.code) as Char
          } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the target, so the cause is rethrown when
            // present. Callers then see the original exception type.
            throw e.cause ?: e
          }
        }
        table = decoded
      }
      // The shift is computed once per call from seedInt and is subtracted from every output
      // character.
      val seedValue = seedInt
      val shift: Int = try {
        var method = ReflectionCache.methodCache.get(843897544)
        if (method == null) {
          val clazz = ReflectionCache.loadClass(
            1641 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            34 - TextUtils.lastIndexOf("", '0', 0),
            (500 - View.resolveSize(0, 0)).toChar()
          ) as Class<*>
          val first = (keyBytes!![0] - 1).toByte()
          val second = first
          val name = arrayOfNulls<Any>(1)
          decodeKeyString(first, second, (second.toInt() or 0x37).toByte().toInt(), name)
          method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
          ReflectionCache.methodCache.put(843897544, method)
        }
        (method as Method).invoke(null, seedValue) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // In the byte mode the input is read from last to first, each byte is added to offset to
      // index the table, and the shift is subtracted.
      if (useCharTable) {
        cursor.length = bytes!!.size
        val decoded = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
          // For example, with bytes [5, 9], offset 3 and shift 1, index 0 reads bytes[1] = 9 and
          // yields table[12].code - 1.
          decoded[cursor.index] = (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
          // The loop body never increments cursor.index itself. The reflected call, which receives
          // the cursor, is what moves it toward cursor.length.
          try {
            var method = ReflectionCache.methodCache.get(-1148378032)
            if (method == null) {
              val scrollFriction = ViewConfiguration.getScrollFriction()
              val classId = 70 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
              val classSize = (ViewConfiguration.getTouchSlop() shr 8) + 34
              val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
              method = (ReflectionCache.loadClass(
                classId,
                classSize,
                (elapsedRealtimeNanos.compareTo(0L) + 52706).toChar()
              ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
              ReflectionCache.methodCache.put(-1148378032, method)
            }
            (method as Method).invoke(null, cursor, cursor)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        result[0] = String(decoded)
        return
      }
      // In the codes mode, offset is subtracted rather than added. For example, with codes [5, 9],
      // offset 3 and shift 1, index 0 reads codes[1] = 9 and yields table[6].code - 1, and index 1
      // yields table[2].code - 1.
      if (!useForwardOrder) {
        cursor.length = codes!!.size
        val decoded = CharArray(cursor.length)
        cursor.index = 0
        val step = counterB + 65
        counterA = step % 128
        while (cursor.index < cursor.length) {
          decoded[cursor.index] = (table!![codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
          cursor.index++
        }
        result[0] = String(decoded)
        return
      }
      // The chars mode works like the codes mode but reads from charSource's characters. As in the
      // byte mode, the index is advanced by the reflected call.
      cursor.length = chars!!.size
      val decoded = CharArray(cursor.length)
      cursor.index = 0
      while (cursor.index < cursor.length) {
        decoded[cursor.index] = (table!![chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
        try {
          var method = ReflectionCache.methodCache.get(-1148378032)
          if (method == null) {
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            method = (ReflectionCache.loadClass(
              currentThreadTimeMillis.compareTo(-1L) + 68,
              34 - View.resolveSizeAndState(0, 0, 0),
              (52707 - TextUtils.getTrimmedLength("")).toChar()
            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
            ReflectionCache.methodCache.put(-1148378032, method)
          }
          (method as Method).invoke(null, cursor, cursor)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      result[0] = String(decoded)
    }

    /**
     * Rebuilds a string into result[0] one character at a time. Each character is derived from the
     * previous one plus a table value adjusted by delta and xorMask. The length comes from a
     * reflected method, or from the tables when that method returns -1.
     */
    private fun decodeStringB(
      lengthSeed: Int,
      xorMask: Byte,
      startKey: Int,
      delta: Short,
      tableOffset: Int,
      result: Array<Any?>,
    ) {
      val state = CharSlot()
      val builder = StringBuilder()
      val xorValue = xorKey
      // The first estimate of the length comes from a reflected two-int method applied to
      // lengthSeed and xorKey.
      var length: Int = try {
        var method = ReflectionCache.methodCache.get(846770629)
        if (method == null) {
          val clazz = ReflectionCache.loadClass(
            935 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            View.MeasureSpec.getMode(0) + 35,
            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
          ) as Class<*>
          val first = (keyBytes!![0] - 1).toByte()
          val second = first
          val name = arrayOfNulls<Any>(1)
          decodeKeyString(first, second, second.toInt(), name)
          method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
          ReflectionCache.methodCache.put(846770629, method)
        }
        (method as Method).invoke(null, lengthSeed, xorValue) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      val fromTable: Int
      // A length of -1 means the real length must be read from the tables.
      if (length == -1) {
        val step = counterA + 47
        counterB = step % 128
        fromTable = 1
      } else {
        fromTable = 0
      }
      if (fromTable != 0) {
        val step = counterA + 61
        counterB = step % 128
        // When byteTable is present, it is mapped byte by byte through a reflected method before
        // the length is read.
        var table = byteTable
        if (table != null) {
          val size = table.size
          val decoded = ByteArray(size)
          for (index in 0 until size) {
            val step2 = counterB + 103
            counterA = step2 % 128
            val value = table[index]
            decoded[index] = try {
              var method = ReflectionCache.methodCache.get(-1246920362)
              if (method == null) {
                val classId = View.MeasureSpec.getSize(0) + 935
                val classSize = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                val clazz = ReflectionCache.loadClass(
                  classId,
                  classSize,
                  (1 - elapsedCpuTime.compareTo(0L)).toChar()
                ) as Class<*>
                val first = (keyBytes!![0] - 1).toByte()
                val second = first
                val name = arrayOfNulls<Any>(1)
                decodeKeyString(first, second, (second.toInt() or 0x36).toByte().toInt(), name)
                method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(-1246920362, method)
              }
              (method as Method).invoke(null, value.toInt()) as Byte
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          }
          table = decoded
        }
        // The length byte is found at an index computed by a reflected call from tableOffset and
        // offsetKey. It is then corrected by the masked xorKey and truncated to a byte.
        if (table != null) {
          val step2 = counterB + 91
          counterA = step2 % 128
          // The index reads the original byteTable, not the mapped copy built above.
          val rawTable = byteTable
          val offsetValue = offsetKey
          val tableIndex: Int = try {
            var method = ReflectionCache.methodCache.get(846770629)
            if (method == null) {
              val classId = 935 - android.graphics.Color.red(0)
              val maxVolume = AudioTrack.getMaxVolume()
              val clazz = ReflectionCache.loadClass(
                classId,
                36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
              ) as Class<*>
              val first = (keyBytes!![0] - 1).toByte()
              val second = first
              val name = arrayOfNulls<Any>(1)
              decodeKeyString(first, second, second.toInt(), name)
              method = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
              ReflectionCache.methodCache.put(846770629, method)
            }
            (method as Method).invoke(null, tableOffset, offsetValue) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          length = ((rawTable!![tableIndex].toLong() xor DECODE_MASK).toInt().toByte() +
            (xorKey.toLong() xor DECODE_MASK).toInt()).toByte().toInt()
        } else {
          // Without a byte table, the length is read from shortTable at tableOffset shifted by the
          // masked offsetKey, corrected by the masked xorKey, and truncated to a short.
          length = ((shortTable!![tableOffset + (offsetKey.toLong() xor DECODE_MASK).toInt()].toLong() xor DECODE_MASK)
            .toInt().toShort() + (xorKey.toLong() xor DECODE_MASK).toInt()).toShort().toInt()
        }
      }
      // The position starts near the end of the segment and moves backwards. For example, with
      // tableOffset 10, length 4 and a masked offsetKey of 0, it starts at 12, or at 13 when the
      // length came from the tables.
      if (length > 0) {
        val start = tableOffset + length - 2 + (offsetKey.toLong() xor DECODE_MASK).toInt()
        val extra: Int
        if (fromTable != 0) {
          extra = 1
        } else {
          val step = counterA + 67
          counterB = step % 128
          extra = 0
        }
        state.position = start + extra
        val lengthValue = lengthKey
        // The reflected call seeds state.current from startKey and lengthKey and returns the
        // builder. The seeded character becomes the first one in the output.
        val appended: Any = try {
          var method = ReflectionCache.methodCache.get(-219123484)
          if (method == null) {
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            method = (ReflectionCache.loadClass(
              elapsedRealtimeNanos.compareTo(0L) + 276,
              35 - KeyEvent.normalizeMetaState(0),
              (ViewConfiguration.getTapTimeout() shr 16).toChar()
            ) as Class<*>).getMethod(
              "",
              Any::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Any::class.java
            )
            ReflectionCache.methodCache.put(-219123484, method)
          }
          (method as Method).invoke(null, state, startKey, lengthValue, builder)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        (appended as StringBuilder).append(state.current)
        state.previous = state.current
        var table = byteTable
        if (table != null) {
          val size = table.size
          val decoded = ByteArray(size)
          for (index in 0 until size) {
            decoded[index] = (table[index].toLong() xor DECODE_MASK).toInt().toByte()
          }
          table = decoded
        }
        // This flag records which table the remaining characters are read from: the byte table
        // when it exists, otherwise the short table.
        val useBytes: Int
        if (table != null) {
          val step = counterA + 69
          counterB = step % 128
          useBytes = 1
        } else {
          useBytes = 0
        }
        // Characters 2 through length are produced here, each depending on the one before it.
        state.count = 1
        while (state.count < length) {
          val step = counterA + 37
          var next = step % 128
          counterB = next
          if (useBytes != 0) {
            next += 111
            counterA = next % 128
            val c: Char
            if (next % 2 != 0) {
              val rawTable = byteTable
              val position = state.position
              state.position = position % 1
              val value = (rawTable!![position] / -3931779992310915197L).toInt().toByte()
              c = (state.previous.code ushr ((value / delta).toByte().toInt() xor xorMask.toInt())).toChar()
            } else {
              // In the byte step, the masked table value is added to delta and XORed with xorMask,
              // and the result is added to the previous character. For example, with previous 'A'
              // (65), a value of 3, delta 2 and xorMask 1, (3 + 2) xor 1 is 4, which gives 'E'.
              val value = (byteTable!![state.position--].toLong() xor DECODE_MASK).toInt().toByte()
              c = (state.previous.code + ((value + delta).toByte().toInt() xor xorMask.toInt())).toChar()
            }
            state.current = c
          } else {
            // The short-table step follows the same rule as the byte step, but uses 16-bit table
            // entries and also reads positions in descending order.
            val value = (shortTable!![state.position--].toLong() xor DECODE_MASK).toInt().toShort()
            state.current = (state.previous.code + ((value + delta).toShort().toInt() xor xorMask.toInt())).toChar()
          }
          builder.append(state.current)
          state.previous = state.current
          state.count++
        }
      }
      // A length of zero or less leaves the builder empty, so the result is the empty string.
      result[0] = builder.toString()
    }

    /**
     * Builds an ISO-8859-1 string from keyBytes and writes it to result[0]. The first byte is 122
     * - base, and each later byte is the previous one minus the next key byte, read from position
     * offsetByte * 4 + 4 onward.
     */
    private fun decodeKeyString(
      offsetByte: Byte,
      lengthByte: Byte,
      base: Int,
      result: Array<Any?>,
    ) {
      val bytes = keyBytes
      // The output holds 1 - lengthByte * 4 bytes, so lengthByte must be zero or negative. For
      // example, a lengthByte of -2 gives 9 bytes, with the loop stopping at index 8.
      var value = 122 - base
      val size = lengthByte * 4
      var position = offsetByte * 4 + 4
      val decoded = ByteArray(1 - size)
      val last = 0 - size
      var index: Int
      if (bytes == null) {
        index = 0
        var next = position
        next++
        value = position + -value
        position = next
      } else {
        index = 0
      }
      // Each pass stores the current value and stops at the last index. Otherwise it subtracts the
      // next key byte. For example, a base of 120 gives a first byte of 2, and a following key
      // byte of -5 makes the second byte 7.
      while (true) {
        decoded[index] = value.toByte()
        if (index == last) {
          // ISO-8859-1 maps each byte to exactly one character, so the string's length equals the
          // array's size.
          result[0] = String(decoded, Charsets.ISO_8859_1)
          return
        }
        val current = bytes!![position]
        index++
        position++
        value += -current
      }
    }
  }
}
