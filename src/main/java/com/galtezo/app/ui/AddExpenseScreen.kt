/*
 * Collects one income or expense entry in local Compose state and hands it to onSave as a
 * Transaction plus optional receipt photo bytes; nothing is stored here. The form keeps a built-in
 * category choice and an optional custom-category id side by side, and the custom id wins while it
 * still matches a category of the current type. Three dialog groups hang off boolean or nullable
 * state: the category picker, CustomCategoryDialogs for add, edit and delete, and DayPickerDialog.
 * parseAmount gates saving, and formatDate only renders the chosen day on the date button.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galtezo.app.model.Category
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import com.galtezo.app.ui.components.ReceiptPhotoSection
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * Gider veya gelir ekleme ekranı. Tutar boş, sıfır ya da geçersizse kaydedilmez ve hata ekranda
 * gösterilir. Özel kategori seçilirse işlem CUSTOM_EXPENSE/CUSTOM_INCOME altında, customCategoryId
 * ile kaydedilir.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AddExpenseScreen(
    isIncome: Boolean,
    onCancel: () -> Unit,
    onSave: (Transaction, ByteArray?) -> Unit,
    customCategories: List<CustomCategory>,
    onAddCustomCategory: ((CustomCategory) -> Unit)?,
    onUpdateCustomCategory: ((Long, String, String) -> Unit)?,
    onDeleteCustomCategory: ((Long) -> Unit)?,
    getTransactionCountForCategory: ((Long) -> Int)?
) {
    // type drives both the category lists and the stored transaction type, so the single isIncome
    // flag switches the whole form.
    val type = if (isIncome) TransactionType.INCOME else TransactionType.EXPENSE
    // CUSTOM_EXPENSE/CUSTOM_INCOME are only the stored fallback of a custom category, not a choice.
    val builtInCategories = remember(type) {
        Category.getByType(type).filter { it != Category.CUSTOM_EXPENSE && it != Category.CUSTOM_INCOME }
    }
    // This list is recomputed on every recomposition, so categories added, renamed or deleted
    // upstream show up without extra state.
    val customOfType = customCategories.filter { it.type == type }

    // Raw field text, kept exactly as typed. It is only parsed when Kaydet is pressed.
    var amountText by remember { mutableStateOf("") }
    // Non-null only after a failed save. Any edit to the amount clears it again.
    var amountError by remember { mutableStateOf<String?>(null) }
    // Precondition: builtInCategories must not be empty, because first() throws otherwise.
    // remember has no key, so this initial pick is kept across recompositions.
    var selectedCategory by remember { mutableStateOf(builtInCategories.first()) }
    // Null means the built-in selectedCategory is in use. A non-null id overrides it only while it
    // matches an entry in customOfType.
    var selectedCustomCategoryId by remember { mutableStateOf<Long?>(null) }
    var description by remember { mutableStateOf("") }
    var paymentMethod by remember { mutableStateOf(PaymentMethod.CASH) }
    // Defaults to today in the device's time zone when the screen is first composed.
    var date by remember { mutableStateOf(Clock.System.todayIn(TimeZone.currentSystemDefault())) }
    // Held as raw bytes and passed to onSave unchanged. Null means there is no receipt.
    var receiptPhotoBytes by remember { mutableStateOf<ByteArray?>(null) }

    // Each flag or nullable value below shows one dialog while it is set. The onClose passed to
    // CustomCategoryDialogs clears the three category-edit values together.
    var showCategoryPicker by remember { mutableStateOf(false) }
    var showDatePicker by remember { mutableStateOf(false) }
    var showAddCategoryDialog by remember { mutableStateOf(false) }
    var editingCategory by remember { mutableStateOf<CustomCategory?>(null) }
    var deletingCategory by remember { mutableStateOf<CustomCategory?>(null) }

    // A renamed category shows its new name; a deleted one falls back to the built-in selection.
    val selectedCustomCategory = customOfType.find { it.id == selectedCustomCategoryId }
    // Success for income and Error for expense. The same accent is reused for the focused field
    // borders and the save button.
    val accentColor = if (isIncome) MaliyeColors.Success else MaliyeColors.Error

    // The Scaffold's inner padding is applied before verticalScroll and the screen padding after
    // it, so the screen padding scrolls with the form.
    Scaffold(
        topBar = { BackTopAppBar(if (isIncome) "Gelir Ekle" else "Gider Ekle", onCancel) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            // supportingText is null while there is no error, so the field shows no helper text
            // until a save fails.
            OutlinedTextField(
                value = amountText,
                onValueChange = {
                    amountText = it
                    amountError = null
                },
                label = { Text("Tutar (₺)") },
                placeholder = { Text("0,00") },
                isError = amountError != null,
                supportingText = amountError?.let { error -> { Text(error, color = MaliyeColors.Error) } },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                shape = MaliyeShapes.InputShape,
                colors = maliyeTextFieldColors(focusedBorderColor = accentColor),
                modifier = Modifier.fillMaxWidth()
            )

            // Kategori
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showCategoryPicker = true },
                shape = MaliyeShapes.CardShape,
                colors = CardDefaults.cardColors(containerColor = ThemeColors.InputBackground)
            ) {
                Row(
                    modifier = Modifier.padding(MaliyeSpacing.cardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
                ) {
                    Text(
                        "Kategori",
                        style = MaterialTheme.typography.bodyMedium,
                        color = ThemeColors.TextSecondaryDark,
                        modifier = Modifier.weight(1f)
                    )
                    // The emoji and the name come from the custom category when one is active, and
                    // otherwise from the built-in pick.
                    Text(
                        selectedCustomCategory?.emoji ?: selectedCategory.emoji,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        selectedCustomCategory?.name ?: selectedCategory.displayName,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = ThemeColors.TextPrimary
                    )
                }
            }

            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text("Açıklama") },
                singleLine = true,
                shape = MaliyeShapes.InputShape,
                colors = maliyeTextFieldColors(focusedBorderColor = accentColor),
                modifier = Modifier.fillMaxWidth()
            )

            Text(
                "Ödeme Yöntemi",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = ThemeColors.TextPrimary
            )
            // One chip per PaymentMethod entry, in declaration order. Tapping a chip replaces the
            // single selection, and FlowRow wraps the chips to a new line when the width runs out.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                PaymentMethod.entries.forEach { method ->
                    FilterChip(
                        selected = paymentMethod == method,
                        onClick = { paymentMethod = method },
                        label = { Text(method.displayName) },
                        shape = MaliyeShapes.ChipShape
                    )
                }
            }

            OutlinedButton(
                onClick = { showDatePicker = true },
                modifier = Modifier.fillMaxWidth(),
                shape = MaliyeShapes.ButtonShape
            ) {
                Icon(Icons.Default.DateRange, contentDescription = null)
                // The label is rebuilt from date on each recomposition, so a day picked in
                // DayPickerDialog shows here at once.
                Text("  Tarih: ${formatDate(date)}")
            }

            // Selecting a photo replaces any earlier one, and removing it sets the bytes back to
            // null.
            ReceiptPhotoSection(
                receiptPhotoBytes = receiptPhotoBytes,
                onPhotoSelected = { receiptPhotoBytes = it },
                onRemovePhoto = { receiptPhotoBytes = null }
            )

            // Both buttons take weight 1f, so they split the row's width equally.
            Row(horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)) {
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    shape = MaliyeShapes.ButtonShape
                ) {
                    Text("İptal")
                }
                Button(
                    onClick = {
                        val amount = parseAmount(amountText)
                        if (amount == null) {
                            // The form stays open with this error under the field. Example:
                            // "12,50" parses to 12.5 and saves, while "0", "-3", "abc" and "1e400"
                            // (which parses to infinity) all end here.
                            amountError = "Lütfen sıfırdan büyük geçerli bir tutar girin"
                        } else {
                            // Read once into a local, so the category and the customCategoryId
                            // below come from the same snapshot.
                            val custom = selectedCustomCategory
                            // Example: an income saved with custom category id 7 gets category
                            // CUSTOM_INCOME and customCategoryId 7. A built-in pick gets that
                            // Category and a null id.
                            val transaction = Transaction(
                                type = type,
                                amount = amount,
                                category = when {
                                    custom == null -> selectedCategory
                                    isIncome -> Category.CUSTOM_INCOME
                                    else -> Category.CUSTOM_EXPENSE
                                },
                                customCategoryId = custom?.id,
                                description = description.trim(),
                                date = date,
                                paymentMethod = paymentMethod
                            )
                            // Saving does not close the screen here; leaving it is up to the
                            // caller of onSave.
                            onSave(transaction, receiptPhotoBytes)
                        }
                    },
                    modifier = Modifier.weight(1f),
                    shape = MaliyeShapes.ButtonShape,
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor)
                ) {
                    Text("Kaydet")
                }
            }
        }
    }

    // Everything remembered inside this block, including the search query, is dropped when the
    // dialog closes, so each opening starts with an empty search.
    if (showCategoryPicker) {
        // The LaunchedEffect below uses this to focus the search field when the dialog opens.
        val categorySearchFocusRequester = remember { FocusRequester() }
        val keyboardController = LocalSoftwareKeyboardController.current
        var query by remember { mutableStateOf("") }

        AlertDialog(
            onDismissRequest = { showCategoryPicker = false },
            // With the platform's default width the dialog window and its text fields keep
            // re-sizing each other under Robolectric and layout never settles.
            properties = DialogProperties(usePlatformDefaultWidth = false),
            title = { Text("Kategori Seç") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        label = { Text("Kategori ara") },
                        singleLine = true,
                        shape = MaliyeShapes.InputShape,
                        colors = maliyeTextFieldColors(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(categorySearchFocusRequester)
                    )
                    // Keyed on Unit, so it runs once per opening of the dialog, after the search
                    // field holding the FocusRequester has been composed.
                    LaunchedEffect(Unit) {
                        requestCategoryFocus(categorySearchFocusRequester, keyboardController)
                    }
                    // Capped at 360dp and scrollable on its own, so a long list scrolls inside the
                    // dialog while the search field stays in view.
                    Column(
                        modifier = Modifier
                            .heightIn(max = 360.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs)
                    ) {
                        // Custom categories are listed before built-ins. The match ignores case
                        // and uses the trimmed query; an empty or blank query matches every name,
                        // since every string contains the empty string. onEdit and onDelete are
                        // null when the screen received no matching callback.
                        customOfType.filter { it.name.contains(query.trim(), ignoreCase = true) }.forEach { custom ->
                            CustomCategoryRow(
                                category = custom,
                                onClick = {
                                    selectedCustomCategoryId = custom.id
                                    showCategoryPicker = false
                                },
                                onEdit = onUpdateCustomCategory?.let { { editingCategory = custom } },
                                onDelete = onDeleteCustomCategory?.let { { deletingCategory = custom } },
                                selected = custom.id == selectedCustomCategory?.id
                            )
                        }
                        // Built-in categories are matched on displayName, in the same way as
                        // custom names.
                        builtInCategories.filter { it.displayName.contains(query.trim(), ignoreCase = true) }.forEach { category ->
                            val isSelected = selectedCustomCategory == null && category == selectedCategory
                            // A built-in row is highlighted only when no custom category is
                            // active, so at most one row across both lists looks selected.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        selectedCategory = category
                                        // Clearing the custom id is what lets this built-in pick
                                        // take effect.
                                        selectedCustomCategoryId = null
                                        showCategoryPicker = false
                                    },
                                shape = MaliyeShapes.CardShape,
                                colors = CardDefaults.cardColors(
                                    containerColor = if (isSelected) ThemeColors.InfoLight else ThemeColors.Surface
                                )
                            ) {
                                Row(
                                    modifier = Modifier.padding(horizontal = MaliyeSpacing.md, vertical = MaliyeSpacing.buttonPadding),
                                    horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
                                ) {
                                    Text(category.emoji, style = MaterialTheme.typography.titleMedium)
                                    Text(category.displayName, style = MaterialTheme.typography.bodyLarge)
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = {
                if (onAddCustomCategory != null) {
                    // Opens the add dialog on top of the picker; the picker itself stays open.
                    TextButton(onClick = { showAddCategoryDialog = true }) {
                        Icon(Icons.Default.Add, contentDescription = null)
                        Text("Yeni Kategori")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showCategoryPicker = false }) { Text("Kapat") }
            }
        )
    }

    // Composed on every pass, and the three values passed in decide which dialog appears.
    // addingType is the current type only while the add flag is set and onAddCustomCategory
    // exists. Missing callbacks turn the actions into no-ops and the transaction count into 0.
    CustomCategoryDialogs(
        addingType = type.takeIf { showAddCategoryDialog && onAddCustomCategory != null },
        editingCategory = editingCategory,
        deletingCategory = deletingCategory,
        onAdd = { onAddCustomCategory?.invoke(it) },
        onUpdate = { id, name, emoji -> onUpdateCustomCategory?.invoke(id, name, emoji) },
        onDelete = { onDeleteCustomCategory?.invoke(it) },
        getTransactionCount = { getTransactionCountForCategory?.invoke(it) ?: 0 },
        onClose = { showAddCategoryDialog = false; editingCategory = null; deletingCategory = null }
    )

    // The chosen day is written back to date, so the button label and the saved transaction both
    // pick it up.
    if (showDatePicker) {
        DayPickerDialog(date, onDismiss = { showDatePicker = false }) { date = it }
    }
}

/**
 * Gün seçme penceresi; "Tamam" seçilen günü (seçim varsa) onDateSelected'a verir ve pencereyi kapatır.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DayPickerDialog(initialDate: LocalDate, onDismiss: () -> Unit, onDateSelected: (LocalDate) -> Unit) {
    // The form's day becomes midnight UTC in epoch milliseconds, the same zone the confirm button
    // converts back with. A day D therefore round-trips to D whatever the device's time zone.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = initialDate.atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()
    )
    // Pressing Tamam with no selection still closes the dialog and leaves the date unchanged.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                // The picker reports midnight UTC of the chosen day.
                datePickerState.selectedDateMillis?.let { millis ->
                    onDateSelected(Instant.fromEpochMilliseconds(millis).toLocalDateTime(TimeZone.UTC).date)
                }
                onDismiss()
            }) { Text("Tamam") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("İptal") }
        }
    ) {
        DatePicker(state = datePickerState)
    }
}

/**
 * Accepts both "12,50" and "12.50". Returns null for an empty, unparsable, zero or negative amount.
 */
private fun parseAmount(text: String): Double? =
    text.trim().replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 && it.isFinite() }

/**
 * Day and month are zero-padded to two digits and the year is not: day 5 of month 3 gives "05.03."
 * followed by the full year.
 */
private fun formatDate(date: LocalDate): String =
    "${date.dayOfMonth.toString().padStart(2, '0')}.${date.monthNumber.toString().padStart(2, '0')}.${date.year}"
