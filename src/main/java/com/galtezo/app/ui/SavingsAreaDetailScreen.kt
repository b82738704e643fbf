/*
 * Shows one savings area as a scrolling column of cards. The cards hold a status line, totals read
 * from the calculation (each falls back to zero while it is null), the area's unit price,
 * consumption and start, and a progress card only when a linked goal is passed. The screen keeps
 * only two dialog flags of its own. Every change leaves through onAddDeviation, onToggleActive or
 * onDelete, so what is drawn changes only when new area, calculation or goal values are passed in.
 * The deviation dialog checks the typed amount before calling out, and the delete dialog asks for
 * confirmation before onDelete runs.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import kotlin.math.abs
import kotlin.math.roundToLong



/**
 * Tasarruf alanı detayı: gün sayısı, kazanılan para, sapmalar, bağlı hedef; sapma ekleme,
 * duraklatma/devam ettirme ve silme. calculation, ilk hesaplama gelene kadar null olabilir.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavingsAreaDetailScreen(
    area: SavingsArea,
    calculation: SavingsCalculation?,
    linkedGoal: SavingsGoal?,
    onNavigateBack: () -> Unit,
    onAddDeviation: (Double, String?) -> Unit,
    onToggleActive: () -> Unit,
    onDelete: () -> Unit
) {
    // The flags are held with remember, so they survive recomposition but are not saved across a
    // configuration change. Each flag decides whether its AlertDialog, drawn after the Scaffold,
    // is composed at all.
    var showDeviationDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = { BackTopAppBar("${area.icon} ${area.name}", onNavigateBack) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.cardSpacing)
        ) {
            // The status text and its colour both follow area.isActive, so they flip together with
            // the label of the toggle button below.
            Text(
                text = if (area.isActive) "Aktif" else "Duraklatıldı",
                color = if (area.isActive) MaliyeColors.Success else MaliyeColors.Warning,
                fontWeight = FontWeight.Bold
            )

            AreaDetailCard {
                // Each stat falls back with ?: while calculation is null, so before the first
                // calculation arrives the card already shows "0 gün" and "₺0,00" rows instead of
                // an empty card.
                AreaStatRow("Geçen Gün", "${calculation?.totalDays ?: 0} gün")
                AreaStatRow("Kazanılan Para", "₺${formatAreaAmount(calculation?.netSavings ?: 0.0)}", MaliyeColors.Success)
                AreaStatRow("Brüt Tasarruf", "₺${formatAreaAmount(calculation?.grossSavings ?: 0.0)}")
                // Deviation cost is shown in the error colour. formatAreaAmount prints only the
                // magnitude, so no minus sign appears here.
                AreaStatRow("Sapmalar", "₺${formatAreaAmount(calculation?.totalDeviationCost ?: 0.0)}", MaliyeColors.Error)
                // Units not consumed are a plain amount in the area's own unit with no currency
                // mark. They use the same grouping, for example 1500.0 becomes "1.500,00" followed
                // by unitName.
                AreaStatRow(
                    "Tüketilmeyen",
                    "${formatAreaAmount(calculation?.unitsNotConsumed ?: 0.0)} ${area.unitName}"
                )
            }

            AreaDetailCard {
                AreaStatRow("Birim Fiyatı", "₺${formatAreaAmount(area.unitPrice)} / ${area.unitName}")
                AreaStatRow(
                    "Tüketim",
                    "${formatAreaAmount(area.consumptionAmount)} ${area.unitName} (${area.consumptionPeriod.displayName})"
                )
                // Builds a day.month.year date by zero-padding day and month, so day 5 of month 3
                // gives "05.03." before the year. startTime is appended through its own string
                // form.
                AreaStatRow(
                    "Başlangıç",
                    "${area.startDate.dayOfMonth.toString().padStart(2, '0')}." +
                        "${area.startDate.monthNumber.toString().padStart(2, '0')}.${area.startDate.year} ${area.startTime}"
                )
            }

            // The goal card is composed only when a linked goal is passed, so an area with no goal
            // simply has one card fewer.
            if (linkedGoal != null) {
                AreaDetailCard {
                    Text("Bağlı Hedef", style = MaterialTheme.typography.labelLarge, color = ThemeColors.TextSecondary)
                    Text(linkedGoal.name, fontWeight = FontWeight.Bold, color = ThemeColors.TextPrimary)
                    // progressPercent is divided by 100f to get the fraction the indicator
                    // expects, so a goal at 45 percent draws a bar 0.45 full.
                    LinearProgressIndicator(
                        progress = { linkedGoal.progressPercent / 100f },
                        color = MaliyeColors.GoalOrange,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text(
                        "₺${formatAreaAmount(linkedGoal.savedAmount)} / ₺${formatAreaAmount(linkedGoal.targetAmount)} (%${linkedGoal.progressPercent})",
                        style = MaterialTheme.typography.bodySmall,
                        color = ThemeColors.TextSecondary
                    )
                }
            }

            Button(
                onClick = { showDeviationDialog = true },
                shape = MaliyeShapes.ButtonShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaliyeColors.Primary),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Sapma Ekle")
            }
            // Toggling calls straight through with no confirmation. The button label only changes
            // when the caller passes an area with a different isActive.
            OutlinedButton(
                onClick = onToggleActive,
                shape = MaliyeShapes.ButtonShape,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(if (area.isActive) "Duraklat" else "Devam Ettir")
            }
            OutlinedButton(
                onClick = { showDeleteDialog = true },
                shape = MaliyeShapes.ButtonShape,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaliyeColors.Error),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Alanı Sil")
            }
            Spacer(modifier = Modifier.height(MaliyeSpacing.lg))
        }
    }

    // The field and error state is remembered inside this if block. When the dialog closes, that
    // state leaves composition, so a reopened dialog starts with empty fields and no error.
    if (showDeviationDialog) {
        var amountText by remember { mutableStateOf("") }
        var note by remember { mutableStateOf("") }
        var error by remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = { showDeviationDialog = false },
            title = { Text("Sapma Ekle") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                    OutlinedTextField(
                        value = amountText,
                        onValueChange = { amountText = it },
                        label = { Text("Miktar (${area.unitName})") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        shape = MaliyeShapes.InputShape,
                        colors = maliyeTextFieldColors()
                    )
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it },
                        label = { Text("Not (isteğe bağlı)") },
                        singleLine = true,
                        shape = MaliyeShapes.InputShape,
                        colors = maliyeTextFieldColors()
                    )
                    error?.let { Text(text = it, color = MaliyeColors.Error) }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val amount = amountText.replace(',', '.').toDoubleOrNull()
                    if (amount == null || amount <= 0) {
                        // This branch is reached for blank text, non-numbers, zero and negatives,
                        // because the comma is swapped for a dot first, so "2,5" parses as 2.5.
                        // The dialog stays open showing the message.
                        error = "Lütfen geçerli bir miktar girin"
                    } else {
                        // The amount is in the area's unit, as the field label shows, not in
                        // currency. A note that is blank after trimming is sent as null rather
                        // than as an empty string.
                        onAddDeviation(amount, note.trim().ifEmpty { null })
                        // The dialog closes only after a valid amount has been handed to
                        // onAddDeviation.
                        showDeviationDialog = false
                    }
                }) { Text("Ekle") }
            },
            dismissButton = {
                TextButton(onClick = { showDeviationDialog = false }) { Text("İptal") }
            }
        )
    }

    // Confirming clears the flag before calling onDelete, so the dialog is gone even if onDelete
    // leaves this screen.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Tasarruf Alanını Sil") },
            text = { Text("\"${area.name}\" ve tüm sapmaları silinecek. Emin misiniz?") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    onDelete()
                }) { Text("Sil", color = MaliyeColors.Error) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("İptal") }
            }
        )
    }
}

/**
 * Full-width surface card that stacks its content in a padded column with small spacing. All three
 * info cards above share it.
 */
@Composable
private fun AreaDetailCard(content: @Composable () -> Unit) {
    Card(
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.padding(MaliyeSpacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            content()
        }
    }
}

/**
 * The label sits on the left in the secondary colour. SpaceBetween pushes the bold value to the
 * right edge, and the value colour defaults to primary text.
 */
@Composable
private fun AreaStatRow(label: String, value: String, valueColor: Color = ThemeColors.TextPrimary) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = ThemeColors.TextSecondary)
        Text(value, color = valueColor, fontWeight = FontWeight.Bold)
    }
}

/**
 * Türkçe biçim: binlikler nokta, kuruş virgülle, ör. 1234.5 → "1.234,50".
 */
private fun formatAreaAmount(amount: Double): String {
    // Rounds the magnitude to whole cents before splitting, so 0.999 becomes 100 cents and prints
    // "1,00". Because of abs, the sign of the amount is dropped.
    val cents = (abs(amount) * 100).roundToLong()
    // Groups the whole part by reversing, chunking by three and reversing back. For 1234567.891,
    // the 123456789 cents give 1234567, which becomes "7654321", then "765.432.1", then
    // "1.234.567".
    val intStr = (cents / 100).toString().reversed().chunked(3).joinToString(".").reversed()
    // The cents part is padded to two digits, so 3.05 (305 cents) prints "3,05" rather than "3,5".
    return "$intStr,${(cents % 100).toString().padStart(2, '0')}"
}
