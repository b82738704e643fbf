package com.galtezo.app.ui

import androidx.compose.material3.SnackbarHostState

/**
 * The calling coroutine waits here until the snackbar is dismissed.
 */
private suspend fun showMessage(snackbarHostState: SnackbarHostState, message: String) {
    snackbarHostState.showSnackbar(message)
}
