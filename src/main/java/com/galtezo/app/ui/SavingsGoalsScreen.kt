/*
 * Draws a two-tab savings screen. One tab lists goals under a create button. The other shows a
 * monthly total, a create button and a card per savings area, with the area's calculation looked
 * up by its id. The selected tab, the area being edited and the area awaiting deletion are local
 * state. The edit and delete buttons only set that state, which opens an edit sheet or a
 * confirmation dialog; these pass the area to the matching callback and then clear the state. The
 * helpers at the bottom (progress bar, amount column, money text and amount field text) are
 * internal, so code elsewhere in the module can call them.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.navigation.GoalsTabItem
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.util.loadImageFromPath
import kotlin.math.abs
import kotlin.math.round

/**
 * Hedefler ekranı: birikim hedefleri ve tasarruf alanları iki sekmede.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavingsGoalsScreen(
    goals: List<SavingsGoal>,
    onGoalClick: (SavingsGoal) -> Unit,
    onCreateGoal: () -> Unit,
    savingsAreas: List<SavingsArea>,
    savingsCalculations: Map<Long, SavingsCalculation>,
    totalMonthlySavings: Double,
    onSavingsAreaClick: (SavingsArea) -> Unit,
    onCreateSavingsArea: () -> Unit,
    onUpdateSavingsArea: (SavingsArea) -> Unit,
    onToggleSavingsArea: (SavingsArea) -> Unit,
    onDeleteSavingsArea: (SavingsArea) -> Unit,
    initialTabIndex: Int
) {
    // Keyed on initialTabIndex, so a new initial index from the caller resets the selection.
    // Otherwise tab taps change it locally. The value is compared against GoalsTabItem index
    // values, not list positions.
    var selectedTab by remember(initialTabIndex) { mutableStateOf(initialTabIndex) }
    // A non-null editingArea composes the edit sheet below, holding the area as it was when
    // Düzenle was tapped.
    var editingArea by remember { mutableStateOf<SavingsArea?>(null) }
    // A non-null deletingArea composes the confirmation dialog. Clearing it back to null is the
    // only way either closes.
    var deletingArea by remember { mutableStateOf<SavingsArea?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Birikimlerim", fontWeight = FontWeight.Bold) })
        },
        containerColor = ThemeColors.Background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Draws one Tab per GoalsTabItem entry. Selection and clicks both go through each
            // entry's index property, so the selected check and the stored value always agree.
            TabRow(selectedTabIndex = selectedTab) {
                GoalsTabItem.entries.forEach { tab ->
                    Tab(
                        selected = selectedTab == tab.index,
                        onClick = { selectedTab = tab.index },
                        text = { Text(tab.title) },
                        icon = { Text(tab.icon) }
                    )
                }
            }

            // The bottom padding keeps the last card clear of the app's bottom bar.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = MaliyeSpacing.screenPadding,
                    end = MaliyeSpacing.screenPadding,
                    top = MaliyeSpacing.md,
                    bottom = MaliyeSpacing.bottomNavHeight + MaliyeSpacing.md
                ),
                verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.cardSpacing)
            ) {
                // Only the goals tab index shows goals. Any other selected index falls through to
                // the savings-area branch.
                if (selectedTab == GoalsTabItem.SAVINGS_GOALS.index) {
                    item {
                        CreateButton(text = "Yeni Hedef Oluştur", onClick = onCreateGoal)
                    }
                    // The empty message is an extra item after the create button. The items call
                    // below then adds nothing, so the button stays first either way.
                    if (goals.isEmpty()) {
                        item { EmptyText("Henüz bir birikim hedefin yok. İlk hedefini oluştur!") }
                    }
                    // Goal ids become LazyColumn keys, so item state follows the goal when the
                    // list changes. The ids must be unique within the list, because LazyColumn
                    // rejects duplicate keys.
                    items(goals, key = { it.id }) { goal ->
                        GoalCard(goal = goal, onClick = { onGoalClick(goal) })
                    }
                } else {
                    item {
                        // The monthly total is shown as given, with no calculation here, and sits
                        // above the create button only on the areas tab.
                        MonthlySavingsCard(totalMonthlySavings = totalMonthlySavings)
                    }
                    item {
                        CreateButton(text = "Yeni Tasarruf Ekle", onClick = onCreateSavingsArea)
                    }
                    if (savingsAreas.isEmpty()) {
                        item { EmptyText("Henüz bir tasarruf alanın yok. Bıraktığın bir alışkanlığı ekle!") }
                    }
                    // Areas are keyed by id just like goals. Their calculation comes from the map
                    // by area.id, and a missing entry passes null, which hides the card's stats
                    // row. Toggle calls straight through, while edit and delete only set local
                    // state.
                    items(savingsAreas, key = { it.id }) { area ->
                        SavingsAreaCard(
                            area = area,
                            calculation = savingsCalculations[area.id],
                            onClick = { onSavingsAreaClick(area) },
                            onEdit = { editingArea = area },
                            onToggle = { onToggleSavingsArea(area) },
                            onDelete = { deletingArea = area }
                        )
                    }
                }
            }
        }
    }

    // The sheet stays composed while editingArea is set. Saving passes the edited copy out and
    // then clears the state, while dismissing just clears it.
    editingArea?.let { area ->
        EditSavingsAreaSheet(
            area = area,
            onDismiss = { editingArea = null },
            onSave = { updated ->
                onUpdateSavingsArea(updated)
                editingArea = null
            }
        )
    }

    // The callback runs before the state is cleared, with the area captured when Sil was tapped.
    deletingArea?.let { area ->
        AlertDialog(
            onDismissRequest = { deletingArea = null },
            title = { Text("Tasarrufu Sil") },
            text = { Text("\"${area.name}\" tasarrufu ve tüm kayıtları silinecek. Emin misin?") },
            confirmButton = {
                TextButton(
                    onClick = {
                        onDeleteSavingsArea(area)
                        deletingArea = null
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaliyeColors.Error)
                ) { Text("Evet, Sil") }
            },
            dismissButton = {
                TextButton(onClick = { deletingArea = null }) { Text("İptal") }
            }
        )
    }
}

/**
 * Full-width button with an 18dp add icon and a small gap before the text. The top of both tabs
 * uses it.
 */
@Composable
private fun CreateButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = MaliyeShapes.ButtonShape
    ) {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(MaliyeSpacing.sm))
        Text(text)
    }
}

/**
 * Secondary-coloured full-width message with vertical padding, shown in place of an empty list.
 */
@Composable
private fun EmptyText(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        color = ThemeColors.TextSecondary,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = MaliyeSpacing.lg)
    )
}

/**
 * A clickable card with a 56dp image or placeholder on the left. On the right are the name with
 * its percentage, a progress bar, saved versus target amounts, and either a reached message or the
 * remaining amount.
 */
@Composable
private fun GoalCard(goal: SavingsGoal, onClick: () -> Unit) {
    // Keyed on photoPath, so the image is loaded once per path rather than on every recomposition.
    // A null path gives a null photo and the placeholder emoji.
    val photo = remember(goal.photoPath) { goal.photoPath?.let { loadImageFromPath(it) } }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface)
    ) {
        Row(
            modifier = Modifier.padding(MaliyeSpacing.cardPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clipping the 56dp box to rounded corners makes the cropped photo fill a rounded
            // square. The centred emoji uses the same box.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                if (photo != null) {
                    Image(
                        bitmap = photo,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Text("🎯", style = MaterialTheme.typography.headlineMedium)
                }
            }
            Spacer(modifier = Modifier.width(MaliyeSpacing.md))
            // weight(1f) gives the text column all width left after the image and spacer. Inside
            // it, the name's weight pushes the percentage to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = goal.name,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = ThemeColors.TextPrimary,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "%${goal.progressPercent}",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaliyeColors.GoalOrange
                    )
                }
                Spacer(modifier = Modifier.height(MaliyeSpacing.sm))
                GoalProgressBar(goal, 8.dp)
                Spacer(modifier = Modifier.height(MaliyeSpacing.sm))
                Text(
                    text = "${formatGoalMoney(goal.savedAmount)} / ${formatGoalMoney(goal.targetAmount)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = ThemeColors.TextSecondary
                )
                // Shows the reached message or the remaining amount, each in its own colour,
                // driven by the goal's isGoalReached flag.
                Text(
                    text = if (goal.isGoalReached) "Hedefe ulaşıldı! 🎉" else "Kalan: ${formatGoalMoney(goal.remainingAmount)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (goal.isGoalReached) MaliyeColors.Success else MaliyeColors.TextTertiary
                )
            }
        }
    }
}

/**
 * Light success-coloured card with a caption over the monthly total, formatted with
 * formatGoalMoney.
 */
@Composable
private fun MonthlySavingsCard(totalMonthlySavings: Double) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = MaliyeColors.SuccessLight)
    ) {
        Column(modifier = Modifier.padding(MaliyeSpacing.cardPadding)) {
            Text(
                text = "Aylık Toplam Tasarruf",
                style = MaterialTheme.typography.bodyMedium,
                color = MaliyeColors.TextSecondaryDark
            )
            Text(
                text = formatGoalMoney(totalMonthlySavings),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaliyeColors.Success
            )
        }
    }
}

/**
 * Paused areas get the SurfaceVariant background and a "Duraklatıldı" tag. The card body opens the
 * area, and three text buttons at the bottom edit, toggle or delete it.
 */
@Composable
private fun SavingsAreaCard(
    area: SavingsArea,
    calculation: SavingsCalculation?,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onToggle: () -> Unit,
    onDelete: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(
            containerColor = if (area.isActive) ThemeColors.Surface else ThemeColors.SurfaceVariant
        )
    ) {
        Column(modifier = Modifier.padding(MaliyeSpacing.cardPadding)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(area.icon, style = MaterialTheme.typography.headlineMedium)
                Spacer(modifier = Modifier.width(MaliyeSpacing.md))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = area.name,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = ThemeColors.TextPrimary
                    )
                    // Subtitle in the form price × amount unit · period. For example, unitPrice
                    // 12.5 with consumption 2.0 gives "₺12,50 × 2" before the unit name and
                    // period.
                    Text(
                        text = "${formatGoalMoney(area.unitPrice)} × ${goalAmountText(area.consumptionAmount)} ${area.unitName} · ${area.consumptionPeriod.displayName}",
                        style = MaterialTheme.typography.bodySmall,
                        color = ThemeColors.TextSecondary
                    )
                }
                if (!area.isActive) {
                    Text(
                        text = "Duraklatıldı",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaliyeColors.Warning
                    )
                }
            }
            // The saved-amount and duration row appears only when a calculation exists for this
            // area.
            if (calculation != null) {
                Spacer(modifier = Modifier.height(MaliyeSpacing.sm))
                Row(modifier = Modifier.fillMaxWidth()) {
                    GoalAmountColumn("Biriken", formatGoalMoney(calculation.netSavings), MaliyeColors.Success)
                    // Two GoalAmountColumn calls share the row equally through their weight(1f).
                    GoalAmountColumn("Süre", "${calculation.totalDays} gün", ThemeColors.TextPrimary)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                TextButton(onClick = onEdit) { Text("Düzenle") }
                // The label follows area.isActive and changes only when the list passes an updated
                // area.
                TextButton(onClick = onToggle) { Text(if (area.isActive) "Duraklat" else "Devam Ettir") }
                TextButton(
                    onClick = onDelete,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaliyeColors.Error)
                ) { Text("Sil") }
            }
        }
    }
}

/**
 * Form sheet for an area's name, unit price and consumption. The fields are seeded from the area
 * when the sheet first composes. On save, a copy is handed out only if all three fields pass
 * validation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EditSavingsAreaSheet(
    area: SavingsArea,
    onDismiss: () -> Unit,
    onSave: (SavingsArea) -> Unit
) {
    var name by remember { mutableStateOf(area.name) }
    // goalAmountText shows whole values without ".0", so a price of 250.0 opens as "250".
    var unitPrice by remember { mutableStateOf(goalAmountText(area.unitPrice)) }
    var consumption by remember { mutableStateOf(goalAmountText(area.consumptionAmount)) }
    var error by remember { mutableStateOf<String?>(null) }

    GoalFormSheet(
        title = "Tasarrufu Düzenle",
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        error = error,
        onDismiss = onDismiss,
        onSave = {
            val price = parseGoalAmount(unitPrice)
            val amount = parseGoalAmount(consumption)
            when {
                // The checks run in order and the first failure sets the only message shown. Blank
                // names, unparseable text, zero and negatives are all refused. A valid result is a
                // copy of the area with the trimmed name, so every other field, including id, is
                // kept.
                name.isBlank() -> error = "Lütfen bir ad girin"
                price == null || price <= 0 -> error = "Lütfen geçerli bir birim fiyatı girin"
                amount == null || amount <= 0 -> error = "Lütfen geçerli bir tüketim miktarı girin"
                else -> onSave(area.copy(name = name.trim(), unitPrice = price, consumptionAmount = amount))
            }
        }
    ) {
        // Every keystroke clears the error, so a message stays visible only until the next edit.
        FormTextField(name, { name = it; error = null }, "Ad")
        // Both number fields go through parseGoalAmount on save, so a comma decimal such as "12,5"
        // is accepted.
        FormTextField(unitPrice, { unitPrice = it; error = null }, "Birim Fiyatı (₺)", KeyboardType.Decimal)
        FormTextField(
            consumption, { consumption = it; error = null }, "Tüketim Miktarı (${area.unitName})", KeyboardType.Decimal
        )
    }
}

/** Hedefin ilerleme çubuğu (turuncu, yuvarlak uçlu). */
@Composable
internal fun GoalProgressBar(goal: SavingsGoal, height: Dp) {
    // Converts progressPercent to the 0..1 fraction the indicator takes, so 80 percent fills 0.8
    // of the bar. The clip rounds both the bar's ends and its track.
    LinearProgressIndicator(
        progress = { goal.progressPercent / 100f },
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .clip(MaliyeShapes.FullRoundShape),
        color = MaliyeColors.GoalOrange,
        trackColor = MaliyeColors.Border
    )
}

/** Küçük etiketin altında kalın tutar; satırda eşit genişlikte bir sütun. */
@Composable
internal fun RowScope.GoalAmountColumn(label: String, value: String, color: Color) {
    // weight(1f) gives each column an equal share of the row, so two columns split it in half.
    Column(modifier = Modifier.weight(1f)) {
        Text(label, style = MaterialTheme.typography.bodySmall, color = ThemeColors.TextSecondary)
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = color
        )
    }
}

/**
 * Turkish money text: dots between thousands, a comma before the two decimals, e.g. ₺1.234,50.
 */
internal fun formatGoalMoney(amount: Double): String {
    // kotlin.math.round sends exact halves to the even neighbour before converting to Long. For
    // example, -1234.567 gives 123457 cents, which becomes whole part "1.234" and cents "57".
    val cents = round(abs(amount) * 100).toLong()
    val whole = (cents / 100).toString().reversed().chunked(3).joinToString(".").reversed()
    // The sign comes from the original amount because abs dropped it, and the minus goes before
    // the ₺. The -1234.567 example ends as "-₺1.234,57".
    val sign = if (amount < 0) "-" else ""
    return "$sign₺$whole,${(cents % 100).toString().padStart(2, '0')}"
}

/**
 * An amount as an editable field text: 250.0 gives "250", 12.5 gives "12.5".
 */
internal fun goalAmountText(amount: Double): String =
    if (amount % 1.0 == 0.0) amount.toLong().toString() else amount.toString()

/**
 * Reads a typed amount, accepting a comma as the decimal mark; null when it is not a number.
 */
internal fun parseGoalAmount(text: String): Double? = text.trim().replace(',', '.').toDoubleOrNull()
