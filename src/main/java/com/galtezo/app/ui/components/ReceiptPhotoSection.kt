/*
 * Renders the receipt-photo field of a transaction form and lets the user attach a receipt from
 * the camera or the gallery, preview it, replace it or remove it. The caller owns the photo: it
 * passes the current bytes in and must update them from onPhotoSelected and onRemovePhoto before
 * the component shows a different state. ReceiptPhotoSection keeps only local UI state: which
 * dialog is open and any permission message. The camera path always goes through the permission
 * handler, whose result callback launches the camera or sets a message. PhotoPreviewDialog reports
 * its choices back through lambdas, so the parent decides what each one does.
 */
package com.galtezo.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.util.PermissionStatus
import com.galtezo.app.util.PermissionType
import com.galtezo.app.util.rememberCameraPicker
import com.galtezo.app.util.rememberImagePicker
import com.galtezo.app.util.rememberPermissionHandler
import com.galtezo.app.util.toImageBitmap

/**
 * Receipt color for consistency.
 */
private val ReceiptColor = MaliyeColors.Error

/**
 * Receipt photo section for attaching receipts to transactions.
 *
 * Features:
 * - Camera capture
 * - Gallery selection
 * - Photo preview
 *
 * @param receiptPhotoBytes Current receipt photo bytes, if any
 * @param onPhotoSelected Called when a photo is selected
 * @param onRemovePhoto Called when the photo should be removed
 * @param modifier Modifier for the component
 */
@Composable
fun ReceiptPhotoSection(
    receiptPhotoBytes: ByteArray?,
    onPhotoSelected: (ByteArray?) -> Unit,
    onRemovePhoto: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the preview dialog's replace action sets this to true, so the source-choice dialog
    // opens only while a photo is already attached.
    var showMediaSourceDialog by remember { mutableStateOf(false) }
    // Tapping the thumbnail sets this to true; the preview dialog clears it on every exit path.
    var showPhotoPreview by remember { mutableStateOf(false) }
    // Null means no message is shown. The permission callback sets it when permission is not
    // granted, and only a click on the camera button clears it.
    var permissionDeniedMessage by remember { mutableStateOf<String?>(null) }

    // Image picker for gallery
    val imagePicker = rememberImagePicker { bytes ->
        bytes?.let { onPhotoSelected(it) }
    }

    // Camera picker
    val cameraPicker = rememberCameraPicker { bytes ->
        bytes?.let { onPhotoSelected(it) }
    }

    // Permission handler for camera
    val cameraPermission = rememberPermissionHandler(
        permission = PermissionType.CAMERA,
        onPermissionResult = { status ->
            when (status) {
                // Once the user grants access, the camera opens at once, so they do not have to
                // tap the camera button a second time.
                PermissionStatus.GRANTED -> {
                    cameraPicker.launch()
                }
                PermissionStatus.DENIED -> {
                    // A plain denial only shows text pointing to the system settings; nothing is
                    // requested again from here.
                    permissionDeniedMessage = "Kamera izni reddedildi. Ayarlardan izin verebilirsiniz."
                }
                // In the rationale case the code shows an explanation but does not ask again. The
                // user must tap the camera button, which calls checkAndRequestPermission once
                // more.
                PermissionStatus.SHOULD_SHOW_RATIONALE -> {
                    permissionDeniedMessage = "Fotoğraf çekmek için kamera izni gereklidir."
                }
            }
        }
    )

    // Convert bytes to ImageBitmap for display
    val imageBitmap = remember(receiptPhotoBytes) {
        // The decode reruns only when the receiptPhotoBytes key changes. ByteArray uses reference
        // equality, so changing the same array in place would keep the old bitmap.
        receiptPhotoBytes?.toImageBitmap()
    }

    // The Column holds the label, either the attached-photo card or the capture buttons, and any
    // permission message. The two dialogs are composed after it, outside the Column.
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        Text(
            text = "Fiş/Fatura Fotoğrafı",
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(MaliyeSpacing.sm))

        // Both values must be non-null to show the card. If bytes are present but imageBitmap is
        // null, the capture buttons appear instead. The check also smart-casts imageBitmap so it
        // can be passed to Image.
        if (receiptPhotoBytes != null && imageBitmap != null) {
            // Show current photo with options
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            ) {
                // The thumbnail and remove button keep fixed sizes, and the weighted text column
                // between them takes the remaining width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(MaliyeSpacing.buttonPadding),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Thumbnail
                    Image(
                        bitmap = imageBitmap,
                        contentDescription = "Fiş fotoğrafı",
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { showPhotoPreview = true },
                        contentScale = ContentScale.Crop
                    )

                    Spacer(modifier = Modifier.width(MaliyeSpacing.buttonPadding))

                    // Info text
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            text = "Fotoğraf eklendi",
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            text = "Görüntüle veya değiştir",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }

                    // Remove button
                    TextButton(
                        onClick = onRemovePhoto,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = ReceiptColor
                        )
                    ) {
                        // The remove button calls onRemovePhoto directly with no confirmation. The
                        // card disappears only when the caller passes null bytes back in.
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = "Fotoğrafı kaldır",
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("Kaldır")
                    }
                }
            }
        } else {
            // Show photo capture options
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
            ) {
                // Camera button
                OutlinedButton(
                    onClick = {
                        permissionDeniedMessage = null
                        if (cameraPermission.isPermissionGranted()) {
                            // The stale message was cleared just above. With permission already
                            // granted the camera starts directly; otherwise the request result
                            // comes back through the callback that starts at the GRANTED branch.
                            cameraPicker.launch()
                        } else {
                            // This call does not open the camera itself. The camera opens only if
                            // the permission handler later reports GRANTED.
                            cameraPermission.checkAndRequestPermission()
                        }
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.CameraAlt,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Kamera")
                }

                // Gallery button
                OutlinedButton(
                    onClick = { imagePicker.launch() },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.PhotoLibrary,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Galeri")
                }
            }
        }

        // Permission denied message
        permissionDeniedMessage?.let { message ->
            Spacer(modifier = Modifier.height(MaliyeSpacing.sm))
            // The message appears under whichever branch is showing and uses ReceiptColor, which
            // is MaliyeColors.Error.
            Text(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = ReceiptColor
            )
        }
    }

    // Photo preview dialog
    if (showPhotoPreview && imageBitmap != null) {
        // onRemove tells the caller first and then closes the preview. onReplace closes the
        // preview and opens the source dialog in the same handler, so only one dialog is on screen
        // at a time.
        PhotoPreviewDialog(
            imageBitmap = imageBitmap,
            onDismiss = { showPhotoPreview = false },
            onRemove = {
                onRemovePhoto()
                showPhotoPreview = false
            },
            onReplace = {
                showPhotoPreview = false
                showMediaSourceDialog = true
            }
        )
    }

    // Media source selection dialog
    if (showMediaSourceDialog) {
        // The dialog closes itself before any picker or permission request starts. Any result then
        // reaches the caller through the same onPhotoSelected path as the buttons.
        MediaSourceDialog(
            title = "Fiş Fotoğrafı",
            onDismiss = { showMediaSourceDialog = false },
            onSourceSelected = { sourceType ->
                showMediaSourceDialog = false
                when (sourceType) {
                    // This repeats the camera button's permission check. It does not clear
                    // permissionDeniedMessage first, so an earlier message stays visible until the
                    // user taps the camera button.
                    MediaSourceType.CAMERA -> {
                        if (cameraPermission.isPermissionGranted()) {
                            cameraPicker.launch()
                        } else {
                            cameraPermission.checkAndRequestPermission()
                        }
                    }
                    // Choosing the gallery goes straight to the image picker, the same as the
                    // gallery button.
                    MediaSourceType.GALLERY -> {
                        imagePicker.launch()
                    }
                }
            }
        )
    }
}

/**
 * Photo preview dialog showing full-size image with replace option.
 */
@Composable
private fun PhotoPreviewDialog(
    imageBitmap: ImageBitmap,
    onDismiss: () -> Unit,
    onRemove: () -> Unit,
    onReplace: () -> Unit
) {
    // The confirm slot holds the replace action. The dismiss slot holds a Row with two buttons,
    // remove and close. Tapping outside the dialog and pressing close both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Fiş Fotoğrafı") },
        confirmButton = {
            Button(
                onClick = onReplace,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ReceiptColor
                )
            ) {
                // The camera icon is only decoration. Replacing goes through the caller's
                // onReplace, which here opens a dialog that also offers the gallery.
                Icon(
                    imageVector = Icons.Default.CameraAlt,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text("Değiştir")
            }
        },
        dismissButton = {
            Row {
                TextButton(onClick = onRemove) {
                    Text("Kaldır")
                }
                TextButton(onClick = onDismiss) {
                    Text("Kapat")
                }
            }
        },
        text = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // ContentScale.Fit keeps the whole receipt visible inside the 300dp-high box,
                // while the thumbnail uses Crop to fill its 60dp square.
                Image(
                    bitmap = imageBitmap,
                    contentDescription = "Fiş fotoğrafı önizleme",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Fit
                )
            }
        }
    )
}
