/*
 * Lets shared code read a platform name without depending on Android.
 */
package com.galtezo.app

interface Platform {
    val name: String
}
