package com.galtezo.app.util

/**
 * Represents the status of a permission.
 */
enum class PermissionStatus {
    /**
     * The Android handler reports GRANTED or DENIED from the system result.
     */
    GRANTED,
    DENIED,
    SHOULD_SHOW_RATIONALE
}
