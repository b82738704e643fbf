/*
 * Supplies a fixed, ordered list of twelve opaque colors for chart series.
 */
package com.galtezo.app.ui.theme

import androidx.compose.ui.graphics.Color

object ChartColors {
    /**
     * Holds twelve entries, so valid indexes run from 0 to 11.
     */
    val palette = listOf(
        Color(0xFF1E40AF),
        Color(0xFF0F766E),
        Color(0xFFF59E0B),
        Color(0xFFDC2626),
        Color(0xFF7C3AED),
        Color(0xFFEC4899),
        Color(0xFF14B8A6),
        Color(0xFFF97316),
        Color(0xFF8B5CF6),
        Color(0xFF06B6D4),
        Color(0xFF84CC16),
        Color(0xFFEF4444)
    )
}
