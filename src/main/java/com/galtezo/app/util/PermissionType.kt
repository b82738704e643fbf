package com.galtezo.app.util

/**
 * Represents different types of permissions that can be requested.
 */
enum class PermissionType {
    /**
     * Each value must map to an Android manifest permission in rememberPermissionHandler.
     */
    CAMERA
}
