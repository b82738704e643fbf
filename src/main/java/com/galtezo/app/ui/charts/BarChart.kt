/*
 * Draws bar charts on a Compose Canvas, with a row of text labels underneath. BarChart shows two
 * series side by side under a color legend, and SingleBarChart shows one series. Both split the
 * canvas width into one equal slot per entry. Both scale every bar against the largest value in
 * the list, so the tallest bar fills the drawable height. Empty data, or a maximum of zero or
 * less, makes either composable emit nothing at all.
 */
package com.galtezo.app.ui.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * Used for the BarChart legend swatches and for its bars, so each legend entry matches its series
 * color.
 */
private val IncomeColor = MaliyeColors.Success
private val ExpenseColor = MaliyeColors.Error

/**
 * Each entry gets a slot holding two bars. Income sits left of the slot center and expense sits
 * right of it. Each bar is 35% of the slot wide, with 4 px between the pair.
 */
@Composable
fun BarChart(
    data: List<BarChartData>,
    modifier: Modifier = Modifier
) {
    // Must come before maxOf, which throws on an empty list.
    if (data.isEmpty()) return
    
    // The largest income or expense across all entries sets one scale for both series, so their
    // heights can be compared directly.
    val maxValue = data.maxOf { maxOf(it.income, it.expense) }
    // Guards the divisions below against a zero maximum. In that case nothing is shown, not even
    // the legend.
    if (maxValue <= 0) return

    Column(modifier = modifier) {
        // Legend
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LegendItem(color = IncomeColor, label = "Gelir")
            Spacer(modifier = Modifier.width(MaliyeSpacing.lg))
            LegendItem(color = ExpenseColor, label = "Gider")
        }
        
        Spacer(modifier = Modifier.height(MaliyeSpacing.md))

        // Chart
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .padding(horizontal = MaliyeSpacing.sm)
        ) {
            // Example: 4 entries on a 400 px wide canvas give spacing 100 and barWidth 35. Entry 1
            // centers at 150, so its income bar spans x 113 to 148 and its expense bar spans 152
            // to 187.
            val barWidth = size.width / data.size * 0.35f
            val spacing = size.width / data.size
            // The bottom 30 px stay empty. Bars grow upward from y = chartHeight, so each
            // topLeft.y is chartHeight minus the bar's height.
            val chartHeight = size.height - 30f

            data.forEachIndexed { index, bar ->
                val centerX = index * spacing + spacing / 2

                // Income bar
                val incomeHeight = (bar.income / maxValue * chartHeight).toFloat()
                // Example: with chartHeight 450 and maxValue 200, an income of 50 is 112.5 px
                // tall, drawn from y 337.5 down to 450.
                drawRoundRect(
                    color = IncomeColor,
                    topLeft = Offset(centerX - barWidth - 2f, chartHeight - incomeHeight),
                    size = Size(barWidth, incomeHeight),
                    cornerRadius = CornerRadius(4f, 4f)
                )

                // Expense bar
                val expenseHeight = (bar.expense / maxValue * chartHeight).toFloat()
                drawRoundRect(
                    color = ExpenseColor,
                    topLeft = Offset(centerX + 2f, chartHeight - expenseHeight),
                    size = Size(barWidth, expenseHeight),
                    cornerRadius = CornerRadius(4f, 4f)
                )
            }
        }

        // Labels
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Each label gets an equal weighted share of the row, so n labels divide the width the
            // same way the canvas divides it into n slots.
            data.forEach { bar ->
                Text(
                    text = bar.label,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Draws a 24 by 12 dp rounded swatch in the given color, then the label text.
 */
@Composable
private fun LegendItem(color: Color, label: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Canvas(
            modifier = Modifier
                .height(12.dp)
                .width(24.dp)
        ) {
            drawRoundRect(
                color = color,
                cornerRadius = CornerRadius(4f, 4f)
            )
        }
        Spacer(modifier = Modifier.width(MaliyeSpacing.xs))
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Uses the same scaling as BarChart, but draws one bar per entry, centered in its slot at 60% of
 * the slot width, and has no legend.
 */
@Composable
fun SingleBarChart(
    data: List<Pair<String, Double>>,
    color: Color = ExpenseColor,
    modifier: Modifier = Modifier
) {
    // Required before maxOf, which throws on an empty list.
    if (data.isEmpty()) return
    
    val maxValue = data.maxOf { it.second }
    // Skips drawing when no value is above zero, which also avoids dividing by zero.
    if (maxValue <= 0) return

    Column(modifier = modifier) {
        // Chart
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(horizontal = MaliyeSpacing.sm)
        ) {
            // Example: 5 entries on a 500 px canvas give spacing 100 and barWidth 60. Entry 0
            // centers at 50 and spans x 20 to 80.
            val barWidth = size.width / data.size * 0.6f
            val spacing = size.width / data.size
            // Leaves a 20 px strip empty below the bars.
            val chartHeight = size.height - 20f

            data.forEachIndexed { index, (_, value) ->
                val centerX = index * spacing + spacing / 2
                val barHeight = (value / maxValue * chartHeight).toFloat()

                drawRoundRect(
                    color = color,
                    topLeft = Offset(centerX - barWidth / 2, chartHeight - barHeight),
                    size = Size(barWidth, barHeight),
                    cornerRadius = CornerRadius(4f, 4f)
                )
            }
        }

        // Labels
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Equal weights keep one label under each slot, in the same order as the bars.
            data.forEach { (label, _) ->
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
