package com.galtezo.app.ui

import androidx.compose.material3.SnackbarHostState
import com.galtezo.app.util.EditMotivationMessages

// Ad degisiminde motivasyon bildirimi cikar.
private suspend fun showNameChangedMessage(snackbarHostState: SnackbarHostState) {
    // Suspends until this snackbar is dismissed; later messages wait in a queue.
    snackbarHostState.showSnackbar(EditMotivationMessages.nameChangedMessage)
}
