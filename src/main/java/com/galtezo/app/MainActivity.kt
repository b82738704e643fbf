package com.galtezo.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * This is a tooling preview only, letting the IDE render App without running the activity.
 */
@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
