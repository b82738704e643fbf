package com.galtezo.app

/**
 * A new AndroidPlatform is created on every call, and nothing is cached.
 */
fun getPlatform(): Platform = AndroidPlatform()
