/*
 * Computes totals, per-category expense shares and a month-by-month income and expense series from
 * one transaction list, then shows them as cards in a LazyColumn. Each aggregation is wrapped in
 * remember keyed on the list, so it recomputes only when a different list is passed. With no
 * transactions, the column holds only the empty-state item. formatStatisticsAmount and TitledCard
 * are internal so other screens in the module share the same number format and card layout.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import com.galtezo.app.ui.charts.BarChart
import com.galtezo.app.ui.charts.BarChartData
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeSpacing
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Index 0 is January. The list is indexed by the month key modulo 12 below.
 */
private val turkishMonthNames = listOf("Oca", "Şub", "Mar", "Nis", "May", "Haz", "Tem", "Ağu", "Eyl", "Eki", "Kas", "Ara")

/** "₺1.234,50": Turkish grouping and decimal comma. Also used by ReportsScreen. */
internal fun formatStatisticsAmount(amount: Double): String =
    "₺" + String.format(Locale("tr", "TR"), "%,.2f", amount)

@Composable
fun StatisticsScreen(transactions: List<Transaction>) {
    // Income and expense are each summed over the whole list, with no date filter.
    val totalIncome = remember(transactions) {
        transactions.filter { it.type == TransactionType.INCOME }.sumOf { it.amount }
    }
    val totalExpense = remember(transactions) {
        transactions.filter { it.type == TransactionType.EXPENSE }.sumOf { it.amount }
    }
    // Only expenses are grouped, giving one pair per category with the largest total first.
    val categorySpending = remember(transactions) {
        transactions.filter { it.type == TransactionType.EXPENSE }
            .groupBy { it.category }
            .map { (category, list) -> category to list.sumOf { it.amount } }
            .sortedByDescending { it.second }
    }
    // The last six months that have transactions, oldest first.
    val monthlyData = remember(transactions) {
        // The key counts months from year zero, so sorting stays chronological across year
        // boundaries. For March 2024 the key is 2024*12+3-1 = 24290, and 24290 % 12 = 2 picks
        // "Mar". A month with no transactions has no key, so consecutive bars can skip months.
        transactions.groupBy { it.date.year * 12 + it.date.monthNumber - 1 }
            .toSortedMap()
            .entries.toList().takeLast(6)
            .map { (monthIndex, list) ->
                BarChartData(
                    label = turkishMonthNames[monthIndex % 12],
                    income = list.filter { it.type == TransactionType.INCOME }.sumOf { it.amount },
                    expense = list.filter { it.type == TransactionType.EXPENSE }.sumOf { it.amount }
                )
            }
    }

    // statisticsTopBar supplies the top bar.
    Scaffold(topBar = statisticsTopBar) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = MaliyeSpacing.screenPadding),
            contentPadding = PaddingValues(vertical = MaliyeSpacing.md),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            // Returning right after the empty-state item leaves it as the only entry in the list.
            if (transactions.isEmpty()) {
                item(content = emptyStatisticsItem)
                return@LazyColumn
            }
            item {
                TitledCard("Genel Bakış") {
                    StatisticsRow("Toplam Gelir", formatStatisticsAmount(totalIncome), MaliyeColors.Success)
                    StatisticsRow("Toplam Gider", formatStatisticsAmount(totalExpense), MaliyeColors.Error)
                    // The net balance is negative when expenses exceed income, and the formatter
                    // keeps the sign.
                    StatisticsRow("Net Bakiye", formatStatisticsAmount(totalIncome - totalExpense), ThemeColors.Primary)
                }
            }
            // The card is left out when there are no expense transactions.
            if (categorySpending.isNotEmpty()) {
                item {
                    TitledCard("Kategorilere Göre Harcamalar") {
                        categorySpending.forEach { (category, amount) ->
                            val percent = (amount / totalExpense * 100).roundToInt()
                            StatisticsRow(
                                "${category.emoji} ${category.displayName}",
                                "${formatStatisticsAmount(amount)} (%$percent)",
                                ThemeColors.TextPrimary
                            )
                        }
                    }
                }
            }
            item {
                TitledCard("Aylık Gelir ve Gider") {
                    // The chart and the text lines read the same monthlyData, so each line matches
                    // one bar, oldest first.
                    BarChart(data = monthlyData, modifier = Modifier.fillMaxWidth())
                    monthlyData.forEach { month ->
                        Text(
                            "${month.label}: Gelir ${formatStatisticsAmount(month.income)} · Gider ${formatStatisticsAmount(month.expense)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = ThemeColors.TextSecondary
                        )
                    }
                }
            }
        }
    }
}

/** Kalın başlıklı, içeriği alt alta dizen kart. */
@Composable
internal fun TitledCard(title: String, content: @Composable () -> Unit) {
    // The card fills the width, with the title and the caller's content stacked below at sm
    // spacing.
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(MaliyeSpacing.md),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * The label sits on the left and SpaceBetween pushes the coloured value to the right edge.
 */
@Composable
private fun StatisticsRow(label: String, value: String, valueColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, color = valueColor)
    }
}

/**
 * A centred placeholder with an icon, a heading and a hint. It is public, so it can be placed
 * outside this file.
 */
@Composable
fun EmptyStatisticsState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = MaliyeSpacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
    ) {
        Text("📊", fontSize = 48.sp)
        Text("Henüz veri yok", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(
            "İstatistikleri görmek için gelir veya gider ekleyin.",
            style = MaterialTheme.typography.bodyMedium,
            color = ThemeColors.TextSecondary,
            textAlign = TextAlign.Center
        )
    }
}
