package com.galtezo.app.ui

import androidx.compose.ui.focus.FocusRequester

suspend fun requestGoalNameFocus(focusRequester: FocusRequester) {
    // requestFocus throws when the requester is not yet attached to a composable.
    try {
        focusRequester.requestFocus()
    } catch (e: Exception) {
        // Focus request başarısız olursa sessizce devam et
    }
}
