package com.galtezo.app.ui

import androidx.compose.material3.SheetState

private suspend fun hideSheet5(sheetState: SheetState) {
    // Code after this call runs only once the sheet is fully hidden.
    sheetState.hide()
}
