/*
 * Focuses the category search field and then opens the software keyboard.
 */
package com.galtezo.app.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun requestCategoryFocus(
    categorySearchFocusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    categorySearchFocusRequester.requestFocus()
    // A null controller skips only this step, and focus is still requested.
    keyboardController?.show()
}
