/*
 * The Android Platform, whose name carries the SDK level, for example "Android 34".
 */
package com.galtezo.app

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}

fun getPlatform(): Platform = AndroidPlatform()
