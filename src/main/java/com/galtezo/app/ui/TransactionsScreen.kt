/*
 * Shows a list of transactions under a back bar, with a sideways row of filter chips, a count
 * line, and either a message or the sorted rows. The chosen filter is kept in remembered state
 * seeded from initialFilter. Each recomposition rebuilds the chips and the shown list from the
 * transactions passed in, so nothing goes stale when the input changes. Labels come from
 * transactionCategoryLabel, formatTransactionDate and formatTransactionAmount. Tapping a row only
 * calls onTransactionClick, so navigation is left to the caller.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import com.galtezo.app.navigation.TransactionFilter
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * Tüm işlemler, bir filtreyle (tümü ya da tek kategori). Filtre ekranda değiştirilebilir.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionsScreen(
    transactions: List<Transaction>,
    customCategories: List<CustomCategory>,
    initialFilter: TransactionFilter,
    onNavigateBack: () -> Unit,
    onTransactionClick: (Transaction) -> Unit
) {
    // The state is keyed on initialFilter: a new initial filter from the caller resets the chosen
    // chip, and a chip tap lasts until that happens.
    var filter by remember(initialFilter) { mutableStateOf(initialFilter) }

    // Chips for the categories that have transactions, plus the one the screen was opened with.
    val categories = (transactions.map { it.category } +
        listOfNotNull((initialFilter as? TransactionFilter.ByCategory)?.category)).distinct()
    // All always comes first. The remaining chips follow the first appearance of each category in
    // transactions, and the opening category goes last if no transaction has it. For example,
    // categories [MARKET, RENT, MARKET] opened on BILLS give All, MARKET, RENT, BILLS.
    val filters = listOf<TransactionFilter>(TransactionFilter.All) + categories.map { TransactionFilter.ByCategory(it) }

    // Binding filter to current gives the when a stable value, which is needed for the smart cast
    // to ByCategory because a delegated var does not allow one. Rows are sorted newest date first,
    // and within one date by higher id first, so same-day rows keep a fixed order.
    val shown = when (val current = filter) {
        TransactionFilter.All -> transactions
        is TransactionFilter.ByCategory -> transactions.filter { it.category == current.category }
    }.sortedWith(compareByDescending<Transaction> { it.date }.thenByDescending { it.id })

    Scaffold(
        topBar = { BackTopAppBar("İşlemler", onNavigateBack) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(ThemeColors.Background)
        ) {
            // The chip row scrolls on its own, so any number of categories fits above the list.
            LazyRow(
                contentPadding = PaddingValues(horizontal = MaliyeSpacing.screenPadding, vertical = MaliyeSpacing.sm),
                horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
            ) {
                // A tap only replaces filter; the recomposition that follows recomputes shown and
                // the selected chip.
                items(filters) { option ->
                    FilterChip(
                        selected = option == filter,
                        onClick = { filter = option },
                        label = {
                            Text(
                                when (option) {
                                    TransactionFilter.All -> "Tümü"
                                    is TransactionFilter.ByCategory -> "${option.category.emoji} ${option.category.displayName}"
                                }
                            )
                        }
                    )
                }
            }

            // The count reflects the current filter, not the whole transaction list.
            Text(
                text = "${shown.size} işlem",
                style = MaterialTheme.typography.labelMedium,
                color = ThemeColors.TextSecondary,
                modifier = Modifier.padding(horizontal = MaliyeSpacing.screenPadding)
            )

            // When nothing matches, a single message replaces the list. The chips stay visible so
            // the user can pick another filter.
            if (shown.isEmpty()) {
                Text(
                    text = "Bu filtrede işlem yok",
                    style = MaterialTheme.typography.bodyMedium,
                    color = ThemeColors.TextSecondary,
                    modifier = Modifier.padding(MaliyeSpacing.screenPadding)
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(
                        start = MaliyeSpacing.screenPadding,
                        end = MaliyeSpacing.screenPadding,
                        top = MaliyeSpacing.sm,
                        bottom = MaliyeSpacing.md
                    ),
                    verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.listItemSpacing)
                ) {
                    // transactionCategoryLabel receives customCategories along with the
                    // transaction, and returns the emoji and the category name used on both text
                    // lines.
                    items(shown) { transaction ->
                        val (emoji, categoryName) = transactionCategoryLabel(transaction, customCategories)
                        // Any type other than INCOME is drawn as an expense, with a minus sign and
                        // the error colour.
                        val isIncome = transaction.type == TransactionType.INCOME
                        // The background comes before clickable and padding in the modifier chain.
                        // This makes the touch area and ripple cover the whole rounded card,
                        // padding included.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(ThemeColors.Surface, MaliyeShapes.ButtonShape)
                                .clickable { onTransactionClick(transaction) }
                                .padding(MaliyeSpacing.buttonPadding),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = emoji, fontSize = 22.sp)
                            Spacer(modifier = Modifier.width(MaliyeSpacing.buttonPadding))
                            // Weight 1 gives this column all the width the emoji and amount leave
                            // over, so a long description is cut with an ellipsis instead of
                            // pushing the amount aside.
                            Column(modifier = Modifier.weight(1f)) {
                                // A blank description falls back to the category name, so the
                                // first line still says something.
                                Text(
                                    text = transaction.description.ifBlank { categoryName },
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = ThemeColors.TextPrimary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                Text(
                                    text = "$categoryName · ${formatTransactionDate(transaction.date)}",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = ThemeColors.TextSecondary
                                )
                            }
                            // The sign is chosen from the type and prepended here. For example, an
                            // expense of 12.5 shows a minus followed by the formatted 12.5.
                            Text(
                                text = (if (isIncome) "+" else "-") + formatTransactionAmount(transaction.amount),
                                style = MaterialTheme.typography.bodyLarge,
                                fontWeight = FontWeight.SemiBold,
                                color = if (isIncome) MaliyeColors.Success else MaliyeColors.Error
                            )
                        }
                    }
                }
            }
        }
    }
}
