package com.galtezo.app

import com.galtezo.app.util.CelebrationMessage

/**
 * Passed to CelebrationDialog; photoPath is the only field allowed to be null.
 */
data class CelebrationData(
    val message: CelebrationMessage,
    val goalName: String,
    val percent: Int,
    val photoPath: String?,
)
