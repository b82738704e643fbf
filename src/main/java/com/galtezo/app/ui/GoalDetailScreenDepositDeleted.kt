package com.galtezo.app.ui

import androidx.compose.material3.SnackbarHostState
import com.galtezo.app.util.EditMotivationMessages

// Yatirim silindiginde motivasyon bildirimi cikar.
private suspend fun showDepositDeletedMessage(snackbarHostState: SnackbarHostState) {
    // Suspends until dismissal, so the code after this call runs only once the snackbar is gone.
    snackbarHostState.showSnackbar(EditMotivationMessages.depositDeletedMessage)
}
