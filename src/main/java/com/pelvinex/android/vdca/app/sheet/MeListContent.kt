/*
 * Renders a top-start aligned column holding a lazy list of exactly one item, whose content is
 * taken from MeScreenComposables, through one shared MeListContent instance.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class MeListContent private constructor() {

  @Composable
  fun Content() {
    Column(
      modifier = Modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      LazyColumn {
        // Single item whose content lambda is supplied by MeScreenComposables
        item(content = MeScreenComposables.lazyItemContent as @Composable LazyItemScope.() -> Unit)
      }
    }
  }

  companion object {
    /**
     * The sole instance; the private constructor keeps other code from creating more.
     */
    val instance = MeListContent()
  }
}
