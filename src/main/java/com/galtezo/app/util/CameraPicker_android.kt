package com.galtezo.app.util

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import java.io.File

/**
 * Android implementation: Capture photo from camera
 */
@Composable
fun rememberCameraPicker(
    onPhotoCaptured: (ByteArray?) -> Unit
): CameraPickerLauncher {
    val context = LocalContext.current
    // Held in state because TakePicture reports only success, not where the photo was written.
    // Saved with the instance state, so a capture still finds it if the activity is recreated.
    var photoUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && photoUri != null) {
            try {
                // The whole photo is read into memory; a null stream yields null bytes, which is
                // passed on.
                val bytes = context.contentResolver.openInputStream(photoUri!!)?.use { it.readBytes() }
                // The bytes are in memory now, so the capture file is removed from the cache.
                context.contentResolver.delete(photoUri!!, null, null)
                onPhotoCaptured(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
                onPhotoCaptured(null)
            }
        } else {
            // Cancellation, failure or an unset URI all report null.
            onPhotoCaptured(null)
        }
    }

    // remember keeps one launcher across recompositions; each launch still makes a fresh
    // timestamped file.
    return remember {
        CameraPickerLauncher {
            val uri = createTempImageUri(context)
            // Must be set before launching so the result callback reads this capture's file.
            photoUri = uri
            cameraLauncher.launch(uri)
        }
    }
}

/**
 * Create temporary URI for camera photo
 */
private fun createTempImageUri(context: Context): Uri {
    // Created on first use; the file itself is only named here and left for the camera app to
    // write.
    val cacheDir = File(context.cacheDir, "camera_temp")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
    return FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file
    )
}
