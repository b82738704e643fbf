package com.galtezo.app

import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.util.SavingsAreaCelebrationMessage

/**
 * Passed to SavingsAreaCelebrationDialog; every field is required and non-null.
 */
data class SavingsAreaCelebrationData(
    val message: SavingsAreaCelebrationMessage,
    val category: SavingsCategory,
    val areaName: String,
)
