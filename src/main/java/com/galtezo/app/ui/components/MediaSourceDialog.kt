/*
 * Shows an alert dialog that offers two photo sources, each as a full-width text button with an
 * icon, plus a cancel button. Choosing a source calls onSourceSelected with CAMERA or GALLERY.
 * Cancel and any dismiss request both call onDismiss. The dialog never hides itself, so the caller
 * must stop showing it in whichever callback fires.
 */
package com.galtezo.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * Asks where a photo should come from: camera or gallery.
 */
@Composable
fun MediaSourceDialog(
    title: String,
    onDismiss: () -> Unit,
    onSourceSelected: (MediaSourceType) -> Unit
) {
    // confirmButton is left empty because the choice is made with the two buttons in the text
    // slot.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                TextButton(
                    onClick = { onSourceSelected(MediaSourceType.CAMERA) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The icon has no content description because the button's own text already
                    // names the source.
                    Icon(Icons.Default.CameraAlt, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(MaliyeSpacing.sm))
                    Text("Kamera")
                }
                TextButton(
                    onClick = { onSourceSelected(MediaSourceType.GALLERY) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(Icons.Default.PhotoLibrary, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(modifier = Modifier.width(MaliyeSpacing.sm))
                    Text("Galeri")
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("İptal")
            }
        }
    )
}
