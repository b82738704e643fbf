package com.galtezo.app.ui

import androidx.compose.material3.SnackbarHostState
import com.galtezo.app.util.EditMotivationMessages

// Yatirim duzenlendiginde motivasyon bildirimi cikar.
private suspend fun showDepositEditedMessage(snackbarHostState: SnackbarHostState) {
    // The caller resumes only after this snackbar closes; other snackbars queue behind it.
    snackbarHostState.showSnackbar(EditMotivationMessages.depositEditedMessage)
}
