package com.galtezo.app.ui.charts

/**
 * Line chart data point
 */
data class LineChartData(
    val label: String,
    val value: Double
)
