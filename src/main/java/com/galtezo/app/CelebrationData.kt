package com.galtezo.app

import com.galtezo.app.util.CelebrationMessage

/**
 * This is visible only inside this file, and photoPath is the only field allowed to be null.
 */
private data class CelebrationData(
    val message: CelebrationMessage,
    val goalName: String,
    val percent: Int,
    val photoPath: String?,
)
