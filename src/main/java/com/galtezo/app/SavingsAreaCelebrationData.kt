package com.galtezo.app

import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.util.SavingsAreaCelebrationMessage

/**
 * This is visible only inside this file, and every field is required and non-null.
 */
private data class SavingsAreaCelebrationData(
    val message: SavingsAreaCelebrationMessage,
    val category: SavingsCategory,
    val areaName: String,
)
