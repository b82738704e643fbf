package com.galtezo.app.ui

import androidx.compose.material3.SheetState

private suspend fun hideSheet4(sheetState: SheetState) {
    // Suspends until the hide animation ends; throws CancellationException if interrupted.
    sheetState.hide()
}
