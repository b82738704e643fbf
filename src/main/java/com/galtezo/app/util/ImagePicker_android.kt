/*
 * Wraps the PickVisualMedia contract in a composable that returns an ImagePickerLauncher.
 * Launching it asks for images only. The result callback reads the chosen content URI fully into
 * memory and hands the bytes to onImagePicked, which receives null on cancel or read failure.
 */
package com.galtezo.app.util

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Android implementation: Pick image from gallery
 */
@Composable
fun rememberImagePicker(
    onImagePicked: (ByteArray?) -> Unit
): ImagePickerLauncher {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) {
            try {
                // openInputStream may return null, and then null is passed on. use closes the
                // stream even if readBytes throws.
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                onImagePicked(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
                onImagePicked(null)
            }
        } else {
            onImagePicked(null)
        }
    }

    // remember keeps one launcher object across recompositions. Its lambda captures the registered
    // launcher.
    return remember {
        ImagePickerLauncher {
            launcher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }
}
