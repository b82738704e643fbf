package com.galtezo.app.util

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * Returns a launcher whose check reads the current grant state and whose request opens the system
 * dialog; results reach onPermissionResult only as GRANTED or DENIED, never SHOULD_SHOW_RATIONALE.
 */
@Composable
fun rememberPermissionHandler(
    permission: PermissionType,
    onPermissionResult: (PermissionStatus) -> Unit
): PermissionHandlerLauncher {
    val context = LocalContext.current
    
    // Map our PermissionType to Android permission string
    val androidPermission = when (permission) {
        // The when must cover every PermissionType value, so adding a new type fails to compile
        // until it gets a branch here.
        PermissionType.CAMERA -> Manifest.permission.CAMERA
    }
    
    // Create permission launcher
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val status = if (isGranted) {
            PermissionStatus.GRANTED
        } else {
            PermissionStatus.DENIED
        }
        // This runs only after a request. When checkAndRequestPermission finds the permission
        // already granted, it never calls requestPermission, so this callback never fires.
        onPermissionResult(status)
    }
    
    // The launcher is cached until permission changes, so its lambdas keep the context and
    // launcher they captured when first built.
    return remember(permission) {
        PermissionHandlerLauncher(
            checkPermission = {
                ContextCompat.checkSelfPermission(
                    context,
                    androidPermission
                ) == PackageManager.PERMISSION_GRANTED
            },
            requestPermission = {
                launcher.launch(androidPermission)
            }
        )
    }
}
