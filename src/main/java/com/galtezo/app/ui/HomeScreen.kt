/*
 * Renders the home screen as one scrolling list, working from the transaction, budget-limit and
 * custom-category lists passed in, and sends every user action back through callbacks instead of
 * changing data itself. On each recomposition HomeScreen works out income and expense totals, the
 * top expense categories and the newest transactions. It then builds the list: header, balance
 * card, quick actions, savings shortcuts, optional budget and category sections, and the recent
 * items drawn by HomeTransactionItem. Edit and delete requests only store the chosen transaction
 * in local state, which opens EditTransactionDialog or a confirmation dialog below the list.
 * Saving or confirming calls onUpdateTransaction or onDeleteTransaction and then clears that
 * state. The formatting helpers at the end are internal and shared with other screens.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.Category
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import com.galtezo.app.model.TransactionViewMode
import com.galtezo.app.navigation.GoalsTabItem
import com.galtezo.app.ui.components.AnimatedBalanceCard
import com.galtezo.app.ui.components.QuickActionButton
import com.galtezo.app.ui.components.SegmentItem
import com.galtezo.app.ui.components.SegmentedControl
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.math.abs

/** How many of the newest transactions Home lists; the rest are under "Tümünü Gör". */
private const val RECENT_TRANSACTION_COUNT = 10

/**
 * Ana sayfa: bakiye, hızlı işlemler, birikim kısayolları, bütçe limitleri, harcama kategorileri
 * ve son işlemler (kayıtlı görünüm moduyla).
 */
@Composable
fun HomeScreen(
    transactions: List<Transaction>,
    budgetLimits: List<BudgetLimit>,
    customCategories: List<CustomCategory>,
    totalMonthlySavings: Double,
    activeSavingsGoalsCount: Int,
    activeSavingsAreasCount: Int,
    onAddExpense: () -> Unit,
    onAddIncome: () -> Unit,
    onNavigateToSavings: () -> Unit,
    onNavigateToSavingsAreas: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onDeleteTransaction: (Transaction) -> Unit,
    onUpdateTransaction: (Transaction) -> Unit,
    transactionViewMode: TransactionViewMode,
    onViewModeChanged: (TransactionViewMode) -> Unit,
    onViewAllTransactions: () -> Unit,
    onViewCategoryTransactions: (Category) -> Unit,
    onReceiptClick: (String) -> Unit
) {
    // Each holds the transaction whose dialog is open, or null when none is. Because they are
    // remembered, a dialog stays open across recompositions until a dismiss, save or confirm sets
    // it back to null.
    var editingTransaction by remember { mutableStateOf<Transaction?>(null) }
    var deletingTransaction by remember { mutableStateOf<Transaction?>(null) }

    // These sums cover every transaction passed in, not just the current month. They are
    // recomputed on every recomposition because nothing here is cached with remember.
    val totalIncome = transactions.filter { it.type == TransactionType.INCOME }.sumOf { it.amount }
    val totalExpense = transactions.filter { it.type == TransactionType.EXPENSE }.sumOf { it.amount }
    // Groups expenses by their built-in category only, so a custom category does not split its
    // group, and keeps the five largest totals. For example, food 300, rent 1000 and fuel 300 give
    // rent, food, fuel; the sort is stable, so equal totals keep the order in which groupBy first
    // saw them.
    val categoryTotals = transactions
        .filter { it.type == TransactionType.EXPENSE }
        .groupBy { it.category }
        .map { (category, list) -> category to list.sumOf { it.amount } }
        .sortedByDescending { it.second }
        .take(5)
    // Newest date first; transactions on the same date are ordered by descending id, so the order
    // stays the same between recompositions.
    val recentTransactions = transactions
        .sortedWith(compareByDescending<Transaction> { it.date }.thenByDescending { it.id })
        .take(RECENT_TRANSACTION_COUNT)

    // Each item or items call below becomes one lazy row, in the order written. A section left out
    // by an if adds no rows and no spacing.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeColors.Background),
        contentPadding = PaddingValues(MaliyeSpacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Bütçem",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = ThemeColors.TextPrimary,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onNavigateToSettings) {
                    Icon(Icons.Default.Settings, contentDescription = "Ayarlar", tint = ThemeColors.TextSecondaryDark)
                }
            }
        }

        item {
            // The net balance is derived here rather than passed in: income 5000 and expense 3200
            // give 1800, and a negative result is passed through unchanged.
            AnimatedBalanceCard(
                netBalance = totalIncome - totalExpense,
                totalIncome = totalIncome,
                totalExpense = totalExpense
            )
        }

        item {
            Row(horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.buttonPadding)) {
                QuickActionButton(
                    emoji = "💸",
                    label = "Gider Ekle",
                    backgroundColor = MaliyeColors.Error,
                    onClick = onAddExpense,
                    modifier = Modifier.weight(1f)
                )
                QuickActionButton(
                    emoji = "💰",
                    label = "Gelir Ekle",
                    backgroundColor = MaliyeColors.Success,
                    onClick = onAddIncome,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        item {
            Row(horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.buttonPadding)) {
                // Emoji and title come from the GoalsTabItem entries, so these shortcuts show the
                // same labels as the goals tabs they lead to.
                SavingsShortcut(
                    emoji = GoalsTabItem.SAVINGS_GOALS.icon,
                    title = GoalsTabItem.SAVINGS_GOALS.title,
                    subtitle = "$activeSavingsGoalsCount aktif hedef",
                    onClick = onNavigateToSavings,
                    modifier = Modifier.weight(1f)
                )
                // The subtitle joins the active-area count with the monthly savings total
                // formatted as currency, for example "2 aktif alan · ₺1.500,00/ay".
                SavingsShortcut(
                    emoji = GoalsTabItem.SAVINGS_AREAS.icon,
                    title = GoalsTabItem.SAVINGS_AREAS.title,
                    subtitle = "$activeSavingsAreasCount aktif alan · ${formatTransactionAmount(totalMonthlySavings)}/ay",
                    onClick = onNavigateToSavingsAreas,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // The card is skipped entirely when no limits exist. Month filtering happens inside
        // BudgetLimitsCard, not here.
        if (budgetLimits.isNotEmpty()) {
            item { BudgetLimitsCard(budgetLimits = budgetLimits, transactions = transactions) }
        }

        // The heading and the category rows appear only when at least one expense exists, because
        // categoryTotals is built from expenses alone.
        if (categoryTotals.isNotEmpty()) {
            item {
                SectionHeading("Harcama Kategorileri")
            }
            // Each pair is destructured into its category and total. Tapping a row passes only the
            // built-in Category to onViewCategoryTransactions.
            items(categoryTotals) { (category, total) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(MaliyeShapes.ButtonShape)
                        .background(ThemeColors.Surface)
                        .clickable { onViewCategoryTransactions(category) }
                        .padding(MaliyeSpacing.buttonPadding),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "${category.emoji} ${category.displayName}",
                        style = MaterialTheme.typography.bodyLarge,
                        color = ThemeColors.TextPrimary,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = formatTransactionAmount(total),
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.SemiBold,
                        color = MaliyeColors.Error
                    )
                }
            }
        }

        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Son İşlemler",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = ThemeColors.TextPrimary,
                    modifier = Modifier.weight(1f)
                )
                // Home shows at most RECENT_TRANSACTION_COUNT items; this button hands the full
                // list over to the caller.
                TextButton(onClick = onViewAllTransactions) {
                    Text("Tümünü Gör")
                }
            }
        }

        item {
            // Segment positions follow the enum's declaration order, so an index from the control
            // maps straight back with modes[index], and indexOf picks the highlighted segment.
            val modes = TransactionViewMode.entries
            SegmentedControl(
                items = modes.map {
                    // Because this when is used as a value, it must cover every
                    // TransactionViewMode. A new mode will not compile until it gets a label here.
                    when (it) {
                        TransactionViewMode.CARD -> SegmentItem("Kart", "🗂️")
                        TransactionViewMode.LIST -> SegmentItem("Liste", "📋")
                    }
                },
                selectedIndex = modes.indexOf(transactionViewMode),
                onItemSelected = { index -> onViewModeChanged(modes[index]) }
            )
        }

        // Shown only when the transaction list is empty, since recentTransactions is empty in no
        // other case.
        if (recentTransactions.isEmpty()) {
            item {
                Text(
                    text = "Henüz işlem yok. Gider veya gelir ekleyerek başlayın.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = ThemeColors.TextSecondary,
                    modifier = Modifier.padding(vertical = MaliyeSpacing.md)
                )
            }
        } else {
            // The edit and delete lambdas capture this row's transaction and only set state. The
            // actual change happens when the dialog is saved or confirmed.
            items(recentTransactions) { transaction ->
                HomeTransactionItem(
                    transaction = transaction,
                    customCategories = customCategories,
                    viewMode = transactionViewMode,
                    onEdit = { editingTransaction = transaction },
                    onDelete = { deletingTransaction = transaction },
                    onReceiptClick = onReceiptClick
                )
            }
        }
    }

    // The dialog is composed only while a transaction is being edited. Closing it removes the
    // dialog and its remembered field state, so the next edit starts from the new transaction's
    // values.
    editingTransaction?.let { transaction ->
        EditTransactionDialog(
            transaction = transaction,
            onDismiss = { editingTransaction = null },
            onSave = { updated ->
                onUpdateTransaction(updated)
                editingTransaction = null
            }
        )
    }

    // Deletion goes through this confirmation first. The quoted name is the description, or the
    // built-in category name when the description is blank. Confirming calls onDeleteTransaction
    // and then closes the dialog.
    deletingTransaction?.let { transaction ->
        AlertDialog(
            onDismissRequest = { deletingTransaction = null },
            title = { Text("İşlemi Sil") },
            text = { Text("\"${transaction.description.ifBlank { transaction.category.displayName }}\" işlemi silinsin mi? Bu işlem geri alınamaz.") },
            confirmButton = {
                Button(
                    onClick = {
                        onDeleteTransaction(transaction)
                        deletingTransaction = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaliyeColors.Error)
                ) {
                    Text("Sil")
                }
            },
            dismissButton = {
                TextButton(onClick = { deletingTransaction = null }) { Text("İptal") }
            }
        )
    }
}

/**
 * Shows one card with an emoji, a bold title and a small subtitle. The whole card is the tap
 * target.
 */
@Composable
private fun SavingsShortcut(
    emoji: String,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The clickable modifier is chained onto the caller's modifier, so the weight(1f) passed in by
    // HomeScreen is kept.
    Card(
        modifier = modifier.clickable(onClick = onClick),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface)
    ) {
        Column(modifier = Modifier.padding(MaliyeSpacing.buttonPadding)) {
            Text(text = emoji, fontSize = 24.sp)
            Spacer(modifier = Modifier.height(MaliyeSpacing.xs))
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = ThemeColors.TextPrimary
            )
            Text(
                text = subtitle,
                style = MaterialTheme.typography.labelSmall,
                color = ThemeColors.TextSecondary
            )
        }
    }
}

/**
 * This month's spending against each limit; a limit without a category covers all expenses.
 */
@Composable
private fun BudgetLimitsCard(budgetLimits: List<BudgetLimit>, transactions: List<Transaction>) {
    // The current month is read from the device clock in the system time zone each time this card
    // is composed. Expenses count when both their year and month number match that date.
    val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    val monthExpenses = transactions.filter {
        it.type == TransactionType.EXPENSE && it.date.year == today.year && it.date.monthNumber == today.monthNumber
    }

    Card(
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MaliyeSpacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            SectionHeading("Bu Ayın Bütçesi")
            // Each limit gets a label row and a progress bar, in the order the list is given.
            budgetLimits.forEach { limit ->
                val spent = if (limit.category == null) {
                    // A limit with no category is a general budget and compares against all of
                    // this month's expenses.
                    monthExpenses.sumOf { it.amount }
                } else {
                    monthExpenses.filter { it.category == limit.category }.sumOf { it.amount }
                }
                // A zero or negative limit gives ratio 0 instead of dividing by it. Otherwise, for
                // example, 450 spent against a limit of 500 gives 0.9.
                val ratio = if (limit.monthlyLimit > 0) spent / limit.monthlyLimit else 0.0
                // The checks run in order: at or over the limit is Error, then reaching
                // warningThreshold is Warning. With a threshold of 0.8, ratio 0.9 is Warning, 1.0
                // is Error and 0.5 is Success.
                val color = when {
                    ratio >= 1.0 -> MaliyeColors.Error
                    ratio >= limit.warningThreshold -> MaliyeColors.Warning
                    else -> MaliyeColors.Success
                }
                Row(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = limit.category?.let { "${it.emoji} ${it.displayName}" } ?: "Genel Bütçe",
                        style = MaterialTheme.typography.bodyMedium,
                        color = ThemeColors.TextPrimary,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "${formatTransactionAmount(spent)} / ${formatTransactionAmount(limit.monthlyLimit)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = color
                    )
                }
                // The bar is clamped to 0..1, so spending 600 against 500 (ratio 1.2) shows a full
                // bar while the text still reads the real amounts.
                LinearProgressIndicator(
                    progress = { ratio.toFloat().coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(RoundedCornerShape(3.dp)),
                    color = color,
                    trackColor = MaliyeColors.InputBackground
                )
            }
        }
    }
}

/**
 * Draws one transaction in the chosen view mode. Both layouts share the same label, amount and
 * action buttons, and edit and delete are only passed up to HomeScreen.
 */
@Composable
private fun HomeTransactionItem(
    transaction: Transaction,
    customCategories: List<CustomCategory>,
    viewMode: TransactionViewMode,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onReceiptClick: (String) -> Unit
) {
    // Uses the custom category's emoji and name when one is linked and still exists (see
    // transactionCategoryLabel).
    val (emoji, categoryName) = transactionCategoryLabel(transaction, customCategories)
    val isIncome = transaction.type == TransactionType.INCOME
    val amountColor = if (isIncome) MaliyeColors.Success else MaliyeColors.Error
    // The sign comes from the transaction type, not from the amount. An expense of 250 shows as
    // "-₺250,00" and income of 250 as "+₺250,00".
    val amountText = (if (isIncome) "+" else "-") + formatTransactionAmount(transaction.amount)
    // When the description is blank, the category name is used as the title, so a row is never
    // left without a title.
    val title = transaction.description.ifBlank { categoryName }

    // Built once and called in both layouts. The receipt button appears only when a photo path
    // exists, and that path is passed to onReceiptClick.
    val actions: @Composable () -> Unit = {
        transaction.receiptPhotoPath?.let { path ->
            IconButton(onClick = { onReceiptClick(path) }) {
                Icon(Icons.Default.Receipt, contentDescription = "Fiş", tint = MaliyeColors.Info)
            }
        }
        IconButton(onClick = onEdit) {
            Icon(Icons.Default.Edit, contentDescription = "Düzenle", tint = ThemeColors.TextSecondaryDark)
        }
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Delete, contentDescription = "Sil", tint = MaliyeColors.Error)
        }
    }

    // CARD is a raised card with the category and payment method and the actions on their own row.
    // LIST is a compact row with the actions inline and a divider underneath.
    when (viewMode) {
        TransactionViewMode.CARD -> Card(
            shape = MaliyeShapes.CardShape,
            colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(MaliyeSpacing.cardPadding)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .background(amountColor.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = emoji, fontSize = 22.sp)
                    }
                    Spacer(modifier = Modifier.width(MaliyeSpacing.buttonPadding))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = title,
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.Bold,
                            color = ThemeColors.TextPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Only the card layout shows the payment method; the list layout shows
                        // just the title and date.
                        Text(
                            text = "$categoryName · ${transaction.paymentMethod.displayName}",
                            style = MaterialTheme.typography.bodySmall,
                            color = ThemeColors.TextSecondary
                        )
                        Text(
                            text = formatTransactionDate(transaction.date),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaliyeColors.TextTertiary
                        )
                    }
                    Text(
                        text = amountText,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = amountColor
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    actions()
                }
            }
        }

        // The divider closes every list row, which separates entries that have no card background.
        TransactionViewMode.LIST -> Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = emoji, fontSize = 18.sp)
                Spacer(modifier = Modifier.width(MaliyeSpacing.sm))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.bodyMedium,
                        color = ThemeColors.TextPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = formatTransactionDate(transaction.date),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaliyeColors.TextTertiary
                    )
                }
                Text(
                    text = amountText,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = amountColor
                )
                // The icons sit in the same row as the amount, so a long title is shortened with
                // an ellipsis because of its weight(1f).
                actions()
            }
            HorizontalDivider(color = MaliyeColors.Border)
        }
    }
}

/**
 * Edits a transaction's amount and description. An empty, unreadable or non-positive amount is
 * refused and the message is shown under the field.
 */
@Composable
private fun EditTransactionDialog(
    transaction: Transaction,
    onDismiss: () -> Unit,
    onSave: (Transaction) -> Unit
) {
    // The field starts with whole amounts written without a decimal part: 250.0 shows as "250" and
    // 12.5 as "12.5". Because remember has no key, this runs only when the dialog enters
    // composition.
    var amountText by remember {
        val amount = transaction.amount
        mutableStateOf(if (amount % 1.0 == 0.0) amount.toLong().toString() else amount.toString())
    }
    var description by remember { mutableStateOf(transaction.description) }
    var amountError by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        // With the platform's default width the dialog window and the text fields keep re-sizing
        // each other under Robolectric and layout never settles; the dialog sizes itself instead.
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text("İşlemi Düzenle") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                // Any edit clears the previous error, so the message disappears as soon as the
                // user types and only comes back on the next failed save.
                OutlinedTextField(
                    value = amountText,
                    onValueChange = {
                        amountText = it
                        amountError = null
                    },
                    label = { Text("Tutar (₺)") },
                    singleLine = true,
                    isError = amountError != null,
                    supportingText = amountError?.let { { Text(it) } },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    colors = maliyeTextFieldColors()
                )
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    label = { Text("Açıklama") },
                    singleLine = true,
                    colors = maliyeTextFieldColors()
                )
            }
        },
        confirmButton = {
            Button(onClick = {
                val amount = amountText.trim().replace(',', '.').toDoubleOrNull()
                if (amount == null || amount <= 0.0) {
                    // The text is trimmed and ',' is turned into '.' before parsing, so " 12,5 "
                    // is saved as 12.5. Empty text, "abc", "0" or "-3" end up here, and the dialog
                    // stays open with the field marked.
                    amountError = "Geçerli bir tutar girin"
                } else {
                    // Only amount and description change; copy keeps the id, date, type, category
                    // and the rest. The dialog closes only when the caller's onSave clears the
                    // editing state.
                    onSave(transaction.copy(amount = amount, description = description))
                }
            }) {
                Text("Kaydet")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("İptal") }
        }
    )
}

/**
 * Emoji and name shown for a transaction: its custom category's when it has one that still
 * exists, otherwise the built-in category's.
 */
internal fun transactionCategoryLabel(
    transaction: Transaction,
    customCategories: List<CustomCategory>
): Pair<String, String> {
    // A null customCategoryId skips the search. An id with no match in the list gives null as
    // well, so a transaction whose custom category was removed falls back to its built-in
    // category.
    val custom = transaction.customCategoryId?.let { id -> customCategories.find { it.id == id } }
    // The pair is (emoji, name), and callers destructure it in that order.
    return if (custom != null) custom.emoji to custom.name
    else transaction.category.emoji to transaction.category.displayName
}

/** "₺1.234,50": dots between thousands, a comma before two decimals. */
internal fun formatTransactionAmount(amount: Double): String {
    // Works on the absolute value rounded to whole kuruş: 1234.5 becomes 123450 and 0.005 becomes
    // 1. The sign is added separately.
    val cents = Math.round(abs(amount) * 100)
    // Groups the whole part in threes from the right by reversing, chunking and reversing again:
    // 1234 becomes "4321", then "432.1", then "1.234"; 999 stays "999".
    val intPart = (cents / 100).toString().reversed().chunked(3).joinToString(".").reversed()
    // The sign is taken from the original amount and placed before the currency symbol, so -5.5
    // formats as "-₺5,50".
    val sign = if (amount < 0) "-" else ""
    // The remainder is padded to two digits, so 1234.05 gives "₺1.234,05" and 7 gives "₺7,00".
    return "$sign₺$intPart,${(cents % 100).toString().padStart(2, '0')}"
}

/** "05.03.2025". */
internal fun formatTransactionDate(date: LocalDate): String =
    "${date.dayOfMonth.toString().padStart(2, '0')}.${date.monthNumber.toString().padStart(2, '0')}.${date.year}"
