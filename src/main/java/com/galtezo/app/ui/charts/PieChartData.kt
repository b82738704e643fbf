package com.galtezo.app.ui.charts

import androidx.compose.ui.graphics.Color

/**
 * Pie chart data
 */
data class PieChartData(
    val label: String,
    val value: Double,
    val color: Color
)
