package com.galtezo.app.ui

import androidx.compose.material3.SnackbarHostState
import com.galtezo.app.util.EditMotivationMessages

// Resim seciciden fotograf degistiginde bildirim cikar.
private suspend fun showImagePhotoChangedMessage(snackbarHostState: SnackbarHostState) {
    // Same message as the camera path, so users can't tell the sources apart.
    snackbarHostState.showSnackbar(EditMotivationMessages.photoChangedMessage)
}
