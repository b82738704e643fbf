package com.galtezo.app.ui.charts

/**
 * Multi-line chart data point
 */
data class MultiLineChartData(
    val label: String,
    val values: Map<String, Double> // label -> value
)
