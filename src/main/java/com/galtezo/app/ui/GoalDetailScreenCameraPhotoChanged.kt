package com.galtezo.app.ui

import androidx.compose.material3.SnackbarHostState
import com.galtezo.app.util.EditMotivationMessages

// Kameradan fotograf degistiginde bildirim cikar.
private suspend fun showCameraPhotoChangedMessage(snackbarHostState: SnackbarHostState) {
    // Same text as the picker path, so the photo's source isn't shown.
    snackbarHostState.showSnackbar(EditMotivationMessages.photoChangedMessage)
}
