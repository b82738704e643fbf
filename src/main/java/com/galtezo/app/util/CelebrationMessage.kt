package com.galtezo.app.util

/**
 * Celebration message with a title, a message and an emoji
 */
data class CelebrationMessage(
    val title: String,
    val message: String,
    val emoji: String
)
