package com.galtezo.app.ui.charts

/**
 * Bar chart data point
 */
data class BarChartData(
    val label: String,
    val income: Double,
    val expense: Double
)
