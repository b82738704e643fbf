/*
 * Lists the chart kinds, each with the label shown for it.
 */
package com.galtezo.app.ui

enum class ChartType(val displayName: String) {
    PIE("Pasta"),
    BAR("Çubuk"),
    LINE("Trend")
}
