/*
 * Decodes images into Compose ImageBitmap from in-memory bytes or from a file path. Both functions
 * return null instead of throwing.
 */
package com.galtezo.app.util

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

/**
 * Android implementation: Convert byte array to ImageBitmap
 */
fun ByteArray.toImageBitmap(): ImageBitmap? {
    return try {
        // decodeByteArray returns null for undecodable data, such as an empty array. The safe call
        // passes that null through.
        val bitmap = BitmapFactory.decodeByteArray(this, 0, this.size)
        bitmap?.asImageBitmap()
    } catch (e: Exception) {
        null
    }
}

/**
 * Android implementation: Load image from file path
 */
fun loadImageFromPath(path: String): ImageBitmap? {
    return try {
        val file = File(path)
        // A missing path returns null without invoking the decoder.
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(path)
            bitmap?.asImageBitmap()
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}
