/*
 * Writes image bytes into a goal_images folder under internal files storage. It returns the
 * absolute path, or null when the write throws.
 */
package com.galtezo.app.util

import android.content.Context
import java.io.File

/**
 * Android implementation: Save image to internal storage
 */
class ImageStorage(private val context: Context) {
    
    /**
     * Runs on every save, so the folder is recreated if it was removed.
     */
    private fun getImagesDir(): File {
        val dir = File(context.filesDir, "goal_images")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
    
    fun saveImage(imageBytes: ByteArray, fileName: String): String? {
        return try {
            val file = File(getImagesDir(), fileName)
            // An existing file with the same name is overwritten.
            file.writeBytes(imageBytes)
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
