package com.galtezo.app.util

/**
 * Data class for savings area celebration messages
 */
data class SavingsAreaCelebrationMessage(
    val title: String,
    val message: String,
    val emoji: String
)
