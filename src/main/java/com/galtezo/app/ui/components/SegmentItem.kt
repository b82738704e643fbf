/*
 * Holds a label plus an optional emoji and an optional color, both defaulting to null.
 */
package com.galtezo.app.ui.components

import androidx.compose.ui.graphics.Color

data class SegmentItem(
    val label: String,
    val emoji: String? = null,
    val selectedColor: Color? = null
)
