package com.galtezo.app.util

/**
 * Helper class to handle permission launcher
 */
class PermissionHandlerLauncher(
    private val checkPermission: () -> Boolean,
    private val requestPermission: () -> Unit
) {
    /**
     * Check current permission status and request if not granted
     */
    fun checkAndRequestPermission() {
        // Requests only when not granted, so an already granted permission starts no request at
        // all.
        if (!checkPermission()) {
            requestPermission()
        }
    }
    
    /**
     * Check if permission is granted
     */
    fun isPermissionGranted(): Boolean {
        return checkPermission()
    }
}
