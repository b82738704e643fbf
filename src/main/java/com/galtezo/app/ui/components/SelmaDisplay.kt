/*
 * Renders a SelmaMessage through SelmaToast, or renders nothing when the display is disabled or no
 * message is given.
 */
package com.galtezo.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galtezo.app.model.SelmaDisplayMode
import com.galtezo.app.model.SelmaMessage

@Composable
fun SelmaDisplay(
    message: SelmaMessage?,
    assistantName: String,
    selectedAssistantId: String = "yigit",
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Returning early keeps a null message away from SelmaToast, so the enabled value passed on
    // below is always true.
    if (!enabled || message == null) return

    // Every display mode, Celebration and FullScreen included, goes to SelmaToast with the same
    // arguments, so the mode does not change what is shown.
    when (message.displayMode) {
        SelmaDisplayMode.Toast -> SelmaToast(message, assistantName, selectedAssistantId, onDismiss, modifier, enabled)
        SelmaDisplayMode.Celebration -> SelmaToast(message, assistantName, selectedAssistantId, onDismiss, modifier, enabled)
        SelmaDisplayMode.FullScreen -> SelmaToast(message, assistantName, selectedAssistantId, onDismiss, modifier, enabled)
    }
}
