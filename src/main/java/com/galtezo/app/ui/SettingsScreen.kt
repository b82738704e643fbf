/*
 * Renders the settings page as a scrolling column of titled cards and reports every change back
 * through the caller's callbacks, so nothing is saved here. Only four pieces of local state live
 * in this screen: the limit input, its error, the clear-confirmation flag and the last import
 * result. Theme, assistant, premium and limits all arrive as parameters and are redrawn when the
 * caller passes back new values. Import is a two-step handshake: the screen hands onImportData a
 * callback, and the result that callback receives is stored and listed under the data card.
 * Deleting all transactions goes through a confirmation dialog shown over the page.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galtezo.app.import_.FullImportResult
import com.galtezo.app.model.Assistant
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

// Stored values are the lower-case strings AppSettingsRepository accepts.
private val themeOptions = listOf(
    AppSettingsRepository.THEME_LIGHT to "Açık",
    AppSettingsRepository.THEME_DARK to "Koyu",
    AppSettingsRepository.THEME_SYSTEM to "Sistem"
)

/**
 * premiumPrice may be null, in which case the purchase button shows no price. isPurchaseLoading
 * shows a spinner and disables both purchase buttons. Selected values such as themeMode and
 * selectedAssistantId are only read here, so a tap changes nothing on screen until the caller
 * passes the updated value back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    budgetLimits: List<BudgetLimit>,
    onSetBudgetLimit: (Double) -> Unit,
    onClearAllTransactions: () -> Unit,
    onNavigateToRecurring: () -> Unit,
    onNavigateToAbout: () -> Unit,
    selectedAssistantId: String,
    selmaEnabled: Boolean,
    selmaPremiumUnlocked: Boolean,
    onAssistantSelected: (String) -> Unit,
    onSelmaEnabledChanged: (Boolean) -> Unit,
    themeMode: String,
    onThemeModeChanged: (String) -> Unit,
    onNavigateToPrivacyPolicy: () -> Unit,
    onNavigateToTerms: () -> Unit,
    onNavigateToKvkk: () -> Unit,
    onNavigateToLicenses: () -> Unit,
    onSendFeedbackEmail: () -> Unit,
    onExportData: () -> Unit,
    onImportData: ((FullImportResult) -> Unit) -> Unit,
    onPurchasePremium: () -> Unit,
    onRestorePurchases: () -> Unit,
    premiumPrice: String?,
    isPurchaseLoading: Boolean,
    onNavigateToCategories: () -> Unit
) {
    // Raw text of the limit field. It is kept as a string so partial input such as "12," can be
    // typed before it is parsed on save.
    var limitText by remember { mutableStateOf("") }
    // Non-null only after a failed save. Any edit clears it, so the error never outlives the input
    // that caused it.
    var limitError by remember { mutableStateOf<String?>(null) }
    var showClearDialog by remember { mutableStateOf(false) }
    // Set only by the callback passed to onImportData. Nothing here resets it to null, so it stays
    // until the next import replaces it.
    var importResult by remember { mutableStateOf<FullImportResult?>(null) }
    // The general limit is the one without a category.
    val generalLimit = budgetLimits.firstOrNull { it.category == null }
    // A stored premium id counts as the default assistant while premium is locked.
    val activeAssistantId = Assistant.getByIdWithPremiumCheck(selectedAssistantId, selmaPremiumUnlocked).id

    Scaffold(
        topBar = { TopAppBar(title = { Text("⚙️ Ayarlar", fontWeight = FontWeight.Bold) }) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = MaliyeSpacing.screenPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            TitledCard("💰 Aylık Bütçe Limiti") {
                // Only an uncategorised limit counts here, so the placeholder text shows even when
                // category limits exist.
                Text(
                    generalLimit?.let { "Mevcut limit: ${formatStatisticsAmount(it.monthlyLimit)}" }
                        ?: "Henüz limit belirlenmedi",
                    color = ThemeColors.TextSecondary
                )
                // supportingText gets null when there is no error, so no supporting line is drawn
                // in the normal state.
                OutlinedTextField(
                    value = limitText,
                    onValueChange = { limitText = it; limitError = null },
                    label = { Text("Aylık limit (₺)") },
                    isError = limitError != null,
                    supportingText = limitError?.let { { Text(it) } },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // A decimal comma is accepted by swapping it for a dot, so "150,5" saves 150.5.
                // "1.500,50" becomes "1.500.50", which fails to parse and shows the error, as do
                // zero and negative amounts.
                Button(onClick = {
                    val limit = limitText.replace(',', '.').toDoubleOrNull()
                    if (limit == null || limit <= 0) {
                        limitError = "Geçerli bir tutar girin"
                    } else {
                        onSetBudgetLimit(limit)
                        // After a save the field empties, and the new value appears only in the
                        // line above, once the caller updates budgetLimits.
                        limitText = ""
                    }
                }) {
                    Text("Limiti Kaydet")
                }
            }

            TitledCard("🎨 Tema") {
                // Each whole row is selectable and the radio's own onClick is null. A tap anywhere
                // on the row reports the option once, and accessibility treats the row as a single
                // radio button.
                themeOptions.forEach { (value, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = themeMode == value,
                                role = Role.RadioButton,
                                onClick = { onThemeModeChanged(value) }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The mark comes from themeMode and is not stored here, so it moves only
                        // after the caller passes the new mode back.
                        RadioButton(selected = themeMode == value, onClick = null)
                        Spacer(Modifier.width(MaliyeSpacing.sm))
                        Text(label)
                    }
                }
            }

            TitledCard("🤖 Asistan") {
                // Same pattern using toggleable: the Switch has no handler, and the row reports
                // the flipped value to onSelmaEnabledChanged.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(value = selmaEnabled, role = Role.Switch, onValueChange = onSelmaEnabledChanged),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("Asistan Aktif")
                    Switch(checked = selmaEnabled, onCheckedChange = null)
                }
                // A premium assistant is locked while premium is not unlocked. Its row is disabled
                // so taps do nothing, and a lock label takes the radio's place.
                Assistant.ALL_ASSISTANTS.forEach { assistant ->
                    val locked = assistant.isPremium && !selmaPremiumUnlocked
                    // Selection compares against activeAssistantId rather than
                    // selectedAssistantId, so the mark follows the premium check and not the raw
                    // stored id.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = assistant.id == activeAssistantId,
                                enabled = !locked,
                                role = Role.RadioButton,
                                onClick = { onAssistantSelected(assistant.id) }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(assistant.emoji, style = MaterialTheme.typography.titleLarge)
                        Spacer(Modifier.width(MaliyeSpacing.sm))
                        // weight(1f) gives the name column the remaining width, which keeps the
                        // lock label or radio at the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(assistant.name, fontWeight = FontWeight.SemiBold)
                            Text(assistant.description, style = MaterialTheme.typography.bodySmall, color = ThemeColors.TextSecondary)
                        }
                        if (locked) {
                            Text("🔒 Premium", style = MaterialTheme.typography.labelMedium, color = MaliyeColors.TextTertiary)
                        } else {
                            RadioButton(selected = assistant.id == activeAssistantId, onClick = null)
                        }
                    }
                }
            }

            TitledCard("💎 Premium") {
                // Once premium is unlocked only the status line shows; the purchase and restore
                // controls exist only in the locked branch.
                if (selmaPremiumUnlocked) {
                    Text("Premium aktif", color = MaliyeColors.Success, fontWeight = FontWeight.SemiBold)
                } else {
                    Text("🔒 Premium kilitli", fontWeight = FontWeight.SemiBold)
                    Text(
                        "Premium ile tüm asistanların kilidi açılır.",
                        style = MaterialTheme.typography.bodySmall,
                        color = ThemeColors.TextSecondary
                    )
                    // While a purchase or restore runs, both buttons below are disabled, so a
                    // second request cannot be started from this screen.
                    if (isPurchaseLoading) {
                        CircularProgressIndicator(modifier = Modifier.height(24.dp).width(24.dp))
                    }
                    Button(onClick = onPurchasePremium, enabled = !isPurchaseLoading) {
                        // When no price is known yet the label drops the parentheses entirely.
                        Text(premiumPrice?.let { "Premium Satın Al ($it)" } ?: "Premium Satın Al")
                    }
                    TextButton(onClick = onRestorePurchases, enabled = !isPurchaseLoading) {
                        Text("Satın Alımları Geri Yükle")
                    }
                }
            }

            TitledCard("📂 Veri") {
                SettingsLinkRow("🏷️", "Kategoriler", onClick = onNavigateToCategories)
                SettingsLinkRow("🔁", "Tekrarlayan İşlemler", onClick = onNavigateToRecurring)
                SettingsLinkRow("📤", "Verileri Dışa Aktar", onClick = onExportData)
                // The trailing lambda here is onClick.
                SettingsLinkRow("📥", "Verileri İçe Aktar") {
                    // The callback writes the result into importResult, which recomposes the
                    // screen and shows the summary below.
                    onImportData { result -> importResult = result }
                }
                // The summary's wording and colour depend only on isSuccess. Every entry of
                // allErrors is then listed with its file name and line number.
                importResult?.let { result ->
                    Text(
                        if (result.isSuccess) "${result.totalImported} kayıt içe aktarıldı"
                        else "${result.totalImported} kayıt içe aktarıldı, ${result.totalErrors} hata",
                        color = if (result.isSuccess) MaliyeColors.Success else MaliyeColors.Error
                    )
                    result.allErrors.forEach { error ->
                        Text(
                            "${error.fileName} (${error.lineNumber}): ${error.message}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaliyeColors.Error
                        )
                    }
                }
                // Opens the confirmation dialog instead of deleting at once. The error colour is
                // passed as the label colour.
                SettingsLinkRow("🗑️", "Tüm İşlemleri Sil", MaliyeColors.Error) { showClearDialog = true }
            }

            TitledCard("ℹ️ Destek ve Yasal") {
                SettingsLinkRow("✉️", "Geri Bildirim Gönder", onClick = onSendFeedbackEmail)
                SettingsLinkRow("📱", "Hakkında", onClick = onNavigateToAbout)
                SettingsLinkRow("🔒", "Gizlilik Politikası", onClick = onNavigateToPrivacyPolicy)
                SettingsLinkRow("📜", "Kullanım Koşulları", onClick = onNavigateToTerms)
                SettingsLinkRow("🇹🇷", "KVKK Aydınlatma Metni", onClick = onNavigateToKvkk)
                SettingsLinkRow("📚", "Açık Kaynak Lisansları", onClick = onNavigateToLicenses)
            }

            Spacer(Modifier.height(100.dp))
        }
    }

    if (showClearDialog) {
        // Confirming closes the dialog before calling onClearAllTransactions. Dismissing by
        // tapping outside, pressing back or choosing İptal only closes it.
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            title = { Text("Emin misiniz?") },
            text = { Text("Tüm gelir ve gider kayıtlarınız kalıcı olarak silinecek. Bu işlem geri alınamaz.") },
            confirmButton = {
                TextButton(onClick = {
                    showClearDialog = false
                    onClearAllTransactions()
                }) {
                    Text("Sil", color = MaliyeColors.Error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) { Text("İptal") }
            }
        )
    }
}

/**
 * Shared row for both navigation and actions: an emoji, a label that fills the width and a
 * trailing chevron. The default Color.Unspecified leaves the label in the surrounding text colour;
 * only the delete row passes a colour.
 */
@Composable
private fun SettingsLinkRow(
    emoji: String,
    label: String,
    color: Color = Color.Unspecified,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the vertical padding is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = MaliyeSpacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(emoji)
        Spacer(Modifier.width(MaliyeSpacing.sm))
        Text(label, modifier = Modifier.weight(1f), color = color)
        Text("›", color = MaliyeColors.TextTertiary)
    }
}
