/*
 * Shows the overall monthly limit and one row for each built-in expense category, each with this
 * month's spending, and lets the user set, change or remove each limit through a dialog.
 * BudgetLimitScreen reads the stored limits and the custom expense categories as flows and sums
 * the given transactions by category. It passes each sum and its limit to BudgetLimitRow, which
 * asks budgetWarningOf for a warning level and picks the row's colour from it. Tapping a row
 * records which category is being edited in screen state and opens BudgetLimitDialog. That dialog
 * parses the typed amount, and only a positive, finite amount reaches the repository.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.text.input.KeyboardType
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.Category
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import com.galtezo.app.notification.BudgetNotificationChecker
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import java.util.Locale

/**
 * Genel aylık limit ve yerleşik gider kategorilerinin limitleri, bu ayın harcamasıyla birlikte.
 * Bir satıra dokunmak limiti belirleme/değiştirme/silme penceresini açar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BudgetLimitScreen(
    budgetLimitRepository: BudgetLimitRepository,
    customCategoryRepository: CustomCategoryRepository,
    transactions: List<Transaction>,
    onNavigateBack: () -> Unit
) {
    // The flows are remembered per repository instance, so recomposition does not create new
    // queries. Until the first emission every row sees an empty list and shows no limit.
    val budgetLimits by remember(budgetLimitRepository) { budgetLimitRepository.getAllBudgetLimits() }
        .collectAsState(initial = emptyList())
    // These categories only fill the subtitle of the CUSTOM_EXPENSE row; they never get rows of
    // their own.
    val customExpenseCategories by remember(customCategoryRepository) {
        customCategoryRepository.getCustomCategoriesByType(TransactionType.EXPENSE)
    }.collectAsState(initial = emptyList())

    // Same month rule as budgetWarningCheck: the date in the device's time zone.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    // A transaction counts only if both year and month match today. For example, with today in
    // March 2024, an expense dated March 2023 is left out.
    val thisMonthExpenses = transactions.filter {
        it.type == TransactionType.EXPENSE && it.date.year == today.year && it.date.monthNumber == today.monthNumber
    }
    // The per-category totals are recomputed on every recomposition from the given transactions
    // list. A category with no expense this month has no key here, so the lookup below falls back
    // to 0.0.
    val spentByCategory = thisMonthExpenses.groupBy { it.category }.mapValues { (_, list) -> list.sumOf { it.amount } }

    // Together with editingCategory this decides whether the dialog is open and which limit it
    // edits. Both are cleared or set only by row clicks and the dialog callbacks.
    var showLimitDialog by remember { mutableStateOf(false) }
    // null = genel limit
    var editingCategory by remember { mutableStateOf<Category?>(null) }

    Scaffold(
        topBar = { BackTopAppBar("Bütçe Limitleri", onNavigateBack) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            // The general row compares all of this month's expenses, across every category, with
            // the one stored limit whose category is null.
            BudgetLimitRow(
                emoji = "💰",
                name = "Aylık Genel Limit",
                subtitle = null,
                spent = thisMonthExpenses.sumOf { it.amount },
                limit = budgetLimits.find { it.category == null },
                onClick = {
                    editingCategory = null
                    showLimitDialog = true
                }
            )

            Text(
                "Kategori Limitleri",
                modifier = Modifier.padding(top = MaliyeSpacing.md),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = ThemeColors.TextPrimary
            )
            // Rows come from the fixed built-in expense list, so a stored limit for any other
            // category is never shown here.
            Category.getExpenseCategories().forEach { category ->
                BudgetLimitRow(
                    emoji = category.emoji,
                    name = category.displayName,
                    // Custom expense categories are stored under CUSTOM_EXPENSE, so its limit
                    // covers them all.
                    subtitle = if (category == Category.CUSTOM_EXPENSE && customExpenseCategories.isNotEmpty()) {
                        // Uses joinToString's default ", " separator, for example "🎮 Oyun, 🐶
                        // Evcil" for two custom categories.
                        customExpenseCategories.joinToString { "${it.emoji} ${it.name}" }
                    } else null,
                    spent = spentByCategory[category] ?: 0.0,
                    limit = budgetLimits.find { it.category == category },
                    onClick = {
                        editingCategory = category
                        showLimitDialog = true
                    }
                )
            }
        }
    }

    // The dialog is drawn outside the Scaffold and appears over the screen whenever the flag is
    // set.
    if (showLimitDialog) {
        // Copies the state into a local value so that the save and delete lambdas act on the
        // category that was tapped.
        val category = editingCategory
        // The existing limit is looked up in the latest emitted list. A null result means the
        // dialog starts empty and offers no delete button.
        val existing = budgetLimits.find { it.category == category }
        // The dialog closes itself only through these callbacks, and each one sets showLimitDialog
        // back to false.
        BudgetLimitDialog(
            title = "${category?.displayName ?: "Aylık Genel"} Limiti",
            existing = existing,
            onDismiss = { showLimitDialog = false },
            onSave = { limit ->
                budgetLimitRepository.setBudgetLimit(category, limit)
                showLimitDialog = false
            },
            onDelete = {
                existing?.let { budgetLimitRepository.delete(it.id) }
                showLimitDialog = false
            }
        )
    }
}

/**
 * Draws one limit row: a header with the amounts, an optional subtitle, then either the plain
 * monthly total or a progress bar with a status line.
 */
@Composable
private fun BudgetLimitRow(
    emoji: String,
    name: String,
    subtitle: String?,
    spent: Double,
    limit: BudgetLimit?,
    onClick: () -> Unit
) {
    // warning is null when there is no limit, when the limit is not positive, or when spending is
    // below the threshold. In all three cases the colour falls back to Success.
    val warning = limit?.let { budgetWarningOf(it, spent) }
    val levelColor = when (warning?.level) {
        BudgetWarningLevel.EXCEEDED -> MaliyeColors.Error
        BudgetWarningLevel.WARNING -> MaliyeColors.Warning
        null -> MaliyeColors.Success
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface)
    ) {
        Column(
            modifier = Modifier.padding(MaliyeSpacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
            ) {
                Text(emoji, style = MaterialTheme.typography.titleMedium)
                Text(
                    name,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = ThemeColors.TextPrimary
                )
                // With a limit of 2000 and spending of 1250.5, this reads "₺1.250,50 / ₺2.000,00",
                // because formatMoney uses Turkish grouping.
                Text(
                    if (limit == null) "Limit yok" else "₺${formatMoney(spent)} / ₺${formatMoney(limit.monthlyLimit)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (limit == null) MaliyeColors.TextTertiary else ThemeColors.TextSecondaryDark
                )
            }
            if (subtitle != null) {
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = ThemeColors.TextSecondary)
            }
            // Without a limit the row shows only this month's total, so spending stays visible
            // before any limit is set.
            if (limit == null) {
                Text(
                    "Bu ay: ₺${formatMoney(spent)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = ThemeColors.TextSecondary
                )
            } else {
                // The ratio is clamped to 0..1, so overspending fills the bar without overflowing
                // it. For example, 1500 spent against a 1000 limit gives 1.5, which is drawn as
                // 1.0.
                LinearProgressIndicator(
                    progress = { (spent / limit.monthlyLimit).toFloat().coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth(),
                    color = levelColor,
                    trackColor = MaliyeColors.Border
                )
                // The status prefix, if any, is placed in front of the remaining-budget text from
                // BudgetNotificationChecker, and the whole line uses the level colour.
                Text(
                    when (warning?.level) {
                        BudgetWarningLevel.EXCEEDED -> "🚨 Limit aşıldı · "
                        BudgetWarningLevel.WARNING -> "⚠️ Limite yaklaşıldı · "
                        null -> ""
                    } + BudgetNotificationChecker.formatRemainingBudget(spent, limit),
                    style = MaterialTheme.typography.bodySmall,
                    color = levelColor
                )
            }
        }
    }
}

/**
 * EXCEEDED from 100% on, WARNING from the limit's warning threshold on, otherwise no warning.
 */
private fun budgetWarningOf(limit: BudgetLimit, spent: Double): BudgetWarning? {
    // A zero or negative limit never yields a warning, so neither comparison below runs for it.
    if (limit.monthlyLimit <= 0) return null
    // EXCEEDED is tested first because spending at or over the limit also passes the threshold
    // test. With a limit of 1000 and a threshold of 0.8: 700 gives null, 850 gives WARNING, and
    // 1000 gives EXCEEDED.
    val level = when {
        spent >= limit.monthlyLimit -> BudgetWarningLevel.EXCEEDED
        spent >= limit.monthlyLimit * limit.warningThreshold -> BudgetWarningLevel.WARNING
        else -> return null
    }
    return BudgetWarning(limit, spent, level)
}

/**
 * Boş alan ya da sıfır/negatif limit kaydedilmez; hata pencerede gösterilir.
 */
@Composable
private fun BudgetLimitDialog(
    title: String,
    existing: BudgetLimit?,
    onDismiss: () -> Unit,
    onSave: (Double) -> Unit,
    onDelete: () -> Unit
) {
    // The field starts from the existing limit in Turkish format, for example 1500.5 becomes
    // "1.500,50", or empty when there is no limit. remember has no key, so this initial value is
    // read only when the dialog enters composition.
    var limitText by remember { mutableStateOf(existing?.let { formatMoney(it.monthlyLimit) } ?: "") }
    // Set only by a rejected save and cleared on the next edit, so the message disappears as soon
    // as the user types.
    var error by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        // With the platform's default width the dialog window and its text fields keep re-sizing
        // each other under Robolectric and layout never settles; the dialog sizes itself instead.
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = limitText,
                onValueChange = {
                    limitText = it
                    error = null
                },
                label = { Text("Aylık Limit (₺)") },
                isError = error != null,
                supportingText = error?.let { message -> { Text(message, color = MaliyeColors.Error) } },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                shape = MaliyeShapes.InputShape,
                colors = maliyeTextFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
        },
        confirmButton = {
            TextButton(onClick = {
                // "1.500,50" as shown in the field and a plain "1500.50" both parse.
                val text = limitText.trim()
                val normalized = if (text.contains(',')) text.replace(".", "").replace(',', '.') else text
                val limit = normalized.toDoubleOrNull()
                if (limit == null || limit <= 0 || !limit.isFinite()) {
                    // A null parse, a zero or negative amount, and NaN or infinity (for example
                    // "1e400") all end here, and the dialog stays open.
                    error = "Lütfen sıfırdan büyük geçerli bir limit girin"
                } else {
                    // The dialog does not close itself; the caller's onSave both stores the value
                    // and hides it.
                    onSave(limit)
                }
            }) { Text("Kaydet") }
        },
        dismissButton = {
            Row {
                // The delete button is offered only when a stored limit exists, which matches the
                // caller's delete callback, since that callback does nothing without one.
                if (existing != null) {
                    TextButton(onClick = onDelete) { Text("Limiti Sil", color = MaliyeColors.Error) }
                }
                TextButton(onClick = onDismiss) { Text("İptal") }
            }
        }
    )
}

/**
 * Always shows two decimals with Turkish separators, for example 1234.5 becomes "1.234,50". This
 * is the form the dialog's parser turns back into a number.
 */
private fun formatMoney(amount: Double): String = String.format(Locale("tr", "TR"), "%,.2f", amount)
