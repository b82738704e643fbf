/*
 * Holds one custom category row with name, emoji, type and creation time.
 */
package com.galtezo.app.db

data class CustomCategoryEntity(
    val id: Long,
    val name: String,
    val emoji: String,
    val type: String,
    val createdAt: String,
)
