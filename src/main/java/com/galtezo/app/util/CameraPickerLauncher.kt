package com.galtezo.app.util

/**
 * Camera picker launcher - allows launching camera
 */
class CameraPickerLauncher(
    private val onLaunch: () -> Unit
) {
    /**
     * Runs the callback given at construction; the Android version starts a new camera capture.
     */
    fun launch() {
        onLaunch()
    }
}
