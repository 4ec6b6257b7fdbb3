/*
 * Holds fixed-text composable labels for the main window. The RowScope ones match row-scoped
 * content slots such as a material Button's, and the others fit plain composable slots.
 */
package com.torbebex.blunderbase.common.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object MainWindowComposables {
    val fatalErrorLambda: @Composable () -> Unit = {
        Text(text = "Fatal Error")
    }
    val createAnkiDeckLambda: @Composable RowScope.() -> Unit = {
        Text(text = "Create Anki Deck")
    }
    val dropCardsLambda: @Composable RowScope.() -> Unit = {
        Text(text = "Drop Cards")
    }
    val closeLambda: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }
    val keepCardsCountLambda: @Composable () -> Unit = {
        Text(text = "Number of cards to keep")
    }
}
