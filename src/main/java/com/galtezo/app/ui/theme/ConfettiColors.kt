package com.galtezo.app.ui.theme

import androidx.compose.ui.graphics.Color

object ConfettiColors {
    /**
     * Eight opaque colours; the third and eighth are both yellow, with different values.
     */
    val palette = listOf(
        Color(0xFFFF6B6B), // Kırmızı
        Color(0xFF4ECDC4), // Turkuaz
        Color(0xFFFFE66D), // Sarı
        Color(0xFF95E1D3), // Nane yeşili
        Color(0xFFF38181), // Kırmızı-pembe
        Color(0xFFFFA07A), // Turuncu
        Color(0xFF45B7D1), // Mavi
        Color(0xFFFFD93D)  // Sarı
    )
}
