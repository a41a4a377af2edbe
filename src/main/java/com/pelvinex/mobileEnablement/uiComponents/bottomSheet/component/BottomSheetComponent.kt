/*
 * Shows a Material modal bottom sheet whose body depends on the given BottomSheetState: either a
 * list of tappable rows ending in a cancel row, or a block of text under a close icon. The sheet
 * state and a coroutine scope are remembered once, and both are passed to the two private
 * renderers so each row or icon can hide the sheet. The host screen reaches the sheet only through
 * the toggle callback that `content` receives, and the sheet starts hidden, so nothing opens until
 * that callback is called. Test tags are exposed as resource ids so UI tests can find the text and
 * each row.
 */
package com.pelvinex.mobileEnablement.uiComponents.bottomSheet.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.mobileEnablement.uiUtil.get

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Calling the lambda passed to `content` opens the sheet when it is not visible and closes it when
 * it is.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetComponent(
    modifier: Modifier = Modifier,
    state: BottomSheetState,
    content : @Composable (() -> Unit) -> Unit
) {
    // The state is remembered across recompositions, so passing a new `state` changes the body
    // without changing whether the sheet is open.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden
    )
    // show and hide are suspend calls that animate, so they need this scope, which is tied to the
    // composition and cancels its jobs when the component leaves it.
    val coroutineScope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        modifier = modifier,
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(
            topStart = 10.dp, topEnd = 10.dp,
            bottomStart = 0.dp, bottomEnd = 0.dp
        ),
        sheetContent = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .windowInsetsPadding(WindowInsets.navigationBars),
                contentAlignment = Alignment.TopStart
            ) {
                when(state){
                    is BottomSheetState.BottomSheetListState->{
                        RenderListSheet(state,sheetState,coroutineScope)
                    }
                    is BottomSheetState.BottomSheetTextState->{
                        RenderTextSheet(state,sheetState,coroutineScope)
                    }
                }
            }
        }) {
        // Each call to the toggle launches its own coroutine and reads isVisible inside it, not
        // when the toggle was created.
        content {
            coroutineScope.launch {
                if (!sheetState.isVisible) sheetState.show() else sheetState.hide()
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
private fun RenderTextSheet(
    state:BottomSheetState.BottomSheetTextState,
    sheetState: ModalBottomSheetState,
    scope:CoroutineScope
){
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Tapping the close icon calls the state's onTap and then hides the sheet.
            Icon(
                painter = painterResource(id = state.bottomSheetCloseButton.resource),
                contentDescription = state.bottomSheetCloseButton.contentDescription.get(),
                modifier = Modifier.clickable(onClick = {
                    state.bottomSheetCloseButton.onTap()
                    scope.launch {
                        // Hiding must run in a coroutine because it suspends; onTap has already
                        // run synchronously before the animation starts.
                        sheetState.hide()
                    }
                })
            )
        }
        Text(

            text = state.bottomSheetText.get(),
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    // This lets tests built on resource ids find the node by its testTag;
                    // mergeDescendants = false keeps the node apart from its parent.
                    testTagsAsResourceId = true
                }
                .testTag("bottomsheetText")
                .padding(15.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
private fun RenderListSheet(
    state:BottomSheetState.BottomSheetListState,
    sheetState: ModalBottomSheetState,
    scope:CoroutineScope
){
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Each item gives one clickable row followed by a divider, and its tag is the prefix plus
        // the item's tag, so a tag of "edit" gives "bottomsheet_edit". An empty list leaves only
        // the cancel row.
        state.bottomSheetItems.forEach { item ->
            Text(
                text = item.name.get(),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        testTagsAsResourceId = true
                    }
                    .testTag("bottomsheet_" + item.testTag.get())
                    .clickable(onClick = {
                        scope.launch {
                            // hide is awaited first, so the item callback runs only after the
                            // sheet has finished closing. If the scope is cancelled during the
                            // animation, the callback does not run.
                            sheetState.hide()
                            item.onItemClicked()
                        }
                    })
                    .padding(15.dp)
            )
            // A divider follows every item, the last one included, so it also separates the list
            // from the cancel row.
            Divider()
        }

        // The cancel row only closes the sheet and calls no callback.
        Text(
            text = state.bottomSheetCancelLabel.get(),
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    testTagsAsResourceId = true
                }
                .testTag("bottomsheet_cancel")
                .clickable(onClick = {
                    scope.launch {
                        sheetState.hide()
                    }
                })
                .padding(15.dp)
        )

    }
}

/**
 * The preview's content never calls the toggle, and the sheet starts hidden, so the three items
 * are built but stay off screen.
 */
@Preview(showBackground = true)
@Composable
fun BottomSheetComponentPreview() {
    BottomSheetComponent(
        state = BottomSheetState.BottomSheetListState(
            bottomSheetCancelLabel = "label".asStringValue(),
            bottomSheetItems = listOf(
                BottomSheetItemState(name = "Item 1".asStringValue(), onItemClicked = {}),
                BottomSheetItemState(name = "Item 2".asStringValue(), onItemClicked = {}),
                BottomSheetItemState(name = "Item 3".asStringValue(), onItemClicked = {}),
            )
        ),
        content = {
        }
    )
}
