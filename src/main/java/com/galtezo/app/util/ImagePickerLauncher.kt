package com.galtezo.app.util

/**
 * Image picker launcher - allows launching the image picker
 */
class ImagePickerLauncher(
    private val onLaunch: () -> Unit
) {
    /**
     * Calls the callback given at construction; the Android version opens the gallery picker.
     */
    fun launch() {
        onLaunch()
    }
}
