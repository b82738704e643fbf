/*
 * Collects a new savings area through a form and passes it to onSave only after validation.
 * Tapping a category chip, built-in or custom, pre-fills name, unit and period, which the user may
 * then edit, while price and consumption are always typed by hand. A custom category is saved as
 * category OZEL, with the custom icon carried separately on the SavingsArea. The date, time and
 * new-category dialogs write back into the same remembered form state. The custom-category dialog
 * can also create a new category through onSaveCustomSavingsCategory and select it at once.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime



/**
 * Yeni tasarruf alanı oluşturma ekranı. SavingsArea yalnızca SavingsCategory tutar, bu yüzden özel
 * bir kategori OZEL olarak, kendi simgesi, birimi ve periyoduyla kaydedilir.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun CreateSavingsAreaScreen(
    existingGoals: List<SavingsGoal>,
    customSavingsCategories: List<CustomSavingsCategory>,
    onNavigateBack: () -> Unit,
    onSave: (SavingsArea) -> Unit,
    onSaveCustomSavingsCategory: ((CustomSavingsCategory) -> Unit)?
) {
    // Captured once on first composition, so the default start date and time do not drift on
    // recomposition; createdAt is read afresh at save time instead.
    val now = remember { Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()) }

    // Null until a chip is tapped; the save check reports a missing category before any other
    // field.
    var selectedCategory by remember { mutableStateOf<SavingsCategory?>(null) }
    // Non-null only when a custom chip is chosen; while set, it shows every built-in chip as
    // unselected and supplies the icon saved with the area.
    var selectedCustomCategory by remember { mutableStateOf<CustomSavingsCategory?>(null) }
    var name by remember { mutableStateOf("") }
    var unitName by remember { mutableStateOf("") }
    // Price and consumption stay raw text and are parsed only on save, so partial input such as
    // "12," can be typed without being rejected mid-edit.
    var unitPriceText by remember { mutableStateOf("") }
    var consumptionText by remember { mutableStateOf("") }
    // Stays DAILY until a category chip or the period row changes it.
    var period by remember { mutableStateOf(RecurringPeriod.DAILY) }
    var startDate by remember { mutableStateOf(now.date) }
    // Only hour and minute are kept; seconds start at zero.
    var startTime by remember { mutableStateOf(LocalTime(now.hour, now.minute)) }
    // Null means the area is saved without a linked goal.
    var linkedGoalId by remember { mutableStateOf<Long?>(null) }
    // Recomputed by every save attempt and shown above the save button until the next attempt.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // These flags only decide whether the dialogs after the Scaffold are composed; each dialog
    // clears its own flag when it closes.
    var showDatePicker by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }
    var showCustomCategoryDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = { BackTopAppBar("Yeni Tasarruf Alanı", onNavigateBack) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            SectionHeading("Kategori")
            // Built-in chips come first, then saved custom ones, then the add chip; all wrap onto
            // extra rows when they do not fit.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs)
            ) {
                // Choosing a built-in category clears any custom choice and overwrites name, unit
                // and period with that category's defaults, discarding what was typed there.
                SavingsCategory.entries.forEach { category ->
                    FilterChip(
                        selected = selectedCategory == category && selectedCustomCategory == null,
                        onClick = {
                            selectedCategory = category
                            selectedCustomCategory = null
                            name = category.displayName
                            unitName = category.defaultUnitName
                            period = category.defaultPeriod
                        },
                        label = { Text("${category.icon} ${category.displayName}") }
                    )
                }
                // A custom chip stores OZEL as the category and keeps the custom object for its
                // icon; it counts as selected when its name matches the chosen custom category.
                customSavingsCategories.forEach { custom ->
                    FilterChip(
                        selected = selectedCustomCategory?.name == custom.name,
                        onClick = {
                            selectedCategory = SavingsCategory.OZEL
                            selectedCustomCategory = custom
                            name = custom.name
                            unitName = custom.defaultUnitName
                            period = custom.defaultPeriod
                        },
                        label = { Text("${custom.icon} ${custom.name}") }
                    )
                }
                // The add chip is never shown as selected and appears only when the caller
                // supplies a way to store a new category.
                if (onSaveCustomSavingsCategory != null) {
                    FilterChip(
                        selected = false,
                        onClick = { showCustomCategoryDialog = true },
                        label = { Text("+ Yeni Kategori") }
                    )
                }
            }

            FormTextField(value = name, onValueChange = { name = it }, label = "Alan Adı")
            FormTextField(value = unitName, onValueChange = { unitName = it }, label = "Birim")
            FormTextField(
                value = unitPriceText,
                onValueChange = { unitPriceText = it },
                label = "Birim Fiyatı (₺)",
                keyboardType = KeyboardType.Decimal
            )
            FormTextField(
                value = consumptionText,
                onValueChange = { consumptionText = it },
                label = "Tüketim Miktarı",
                keyboardType = KeyboardType.Decimal
            )

            SectionHeading("Tüketim Periyodu")
            // The same chip row as in the custom-category dialog; picking a period here overrides
            // the category default.
            AreaPeriodChips(selected = period, onSelected = { period = it })

            SectionHeading("Başlangıç")
            OutlinedButton(
                onClick = { showDatePicker = true },
                shape = MaliyeShapes.ButtonShape,
                modifier = Modifier.fillMaxWidth()
            ) {
                // formatAreaDate renders day.month.year with two-digit day and month.
                Text("Başlangıç Tarihi: ${formatAreaDate(startDate)}")
            }
            OutlinedButton(
                onClick = { showTimePicker = true },
                shape = MaliyeShapes.ButtonShape,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Uses LocalTime's own text form; with seconds at zero it shows only hour and
                // minute, e.g. 09:05.
                Text("Başlangıç Saati: $startTime")
            }

            // The whole goal section is left out when there are no goals, so linkedGoalId stays
            // null.
            if (existingGoals.isNotEmpty()) {
                SectionHeading("Hedefe Bağla (isteğe bağlı)")
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm),
                    verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs)
                ) {
                    // "Hedef yok" is selected whenever linkedGoalId is null, which is also the
                    // starting state.
                    FilterChip(
                        selected = linkedGoalId == null,
                        onClick = { linkedGoalId = null },
                        label = { Text("Hedef yok") }
                    )
                    existingGoals.forEach { goal ->
                        FilterChip(
                            selected = linkedGoalId == goal.id,
                            onClick = { linkedGoalId = goal.id },
                            label = { Text(goal.name) }
                        )
                    }
                }
            }

            errorMessage?.let {
                Text(text = it, color = MaliyeColors.Error, style = MaterialTheme.typography.bodyMedium)
            }

            // Validation stops at the first failing rule, in the order category, name, unit,
            // price, consumption. Commas become dots before parsing, so "12,5" reads as 12.5. Text
            // that still fails to parse, such as "abc", or a value of 0 or below is rejected.
            Button(
                onClick = {
                    val category = selectedCategory
                    val unitPrice = unitPriceText.replace(',', '.').toDoubleOrNull()
                    val consumption = consumptionText.replace(',', '.').toDoubleOrNull()
                    errorMessage = when {
                        category == null -> "Lütfen bir kategori seçin"
                        name.isBlank() -> "Lütfen alan adı girin"
                        unitName.isBlank() -> "Lütfen birim girin"
                        unitPrice == null || unitPrice <= 0 -> "Lütfen geçerli bir birim fiyatı girin"
                        consumption == null || consumption <= 0 -> "Lütfen geçerli bir tüketim miktarı girin"
                        else -> null
                    }
                    if (errorMessage == null && category != null && unitPrice != null && consumption != null) {
                        // The repeated null checks give the compiler smart casts for category,
                        // unitPrice and consumption; errorMessage == null already implies them at
                        // runtime. Name and unit are trimmed, and the icon comes from the custom
                        // category when one is chosen, otherwise from the category itself.
                        onSave(
                            SavingsArea(
                                name = name.trim(),
                                category = category,
                                icon = selectedCustomCategory?.icon ?: category.icon,
                                unitName = unitName.trim(),
                                unitPrice = unitPrice,
                                consumptionAmount = consumption,
                                consumptionPeriod = period,
                                startDate = startDate,
                                startTime = startTime,
                                linkedGoalId = linkedGoalId,
                                createdAt = Clock.System.now()
                                    .toLocalDateTime(TimeZone.currentSystemDefault()).date
                            )
                        )
                    }
                },
                shape = MaliyeShapes.ButtonShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaliyeColors.Primary),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Kaydet", fontWeight = FontWeight.Bold)
            }
            // Leaves room after the save button at the end of the scroll.
            Spacer(modifier = Modifier.height(MaliyeSpacing.lg))
        }
    }

    if (showDatePicker) {
        // The picker receives the current start date and writes the chosen day back to startDate;
        // dismissing it only clears the flag.
        DayPickerDialog(startDate, onDismiss = { showDatePicker = false }) { startDate = it }
    }

    if (showTimePicker) {
        // Created inside the condition, so each opening starts from the current startTime.
        // is24Hour fixes a 24-hour clock face.
        val timePickerState = rememberTimePickerState(
            initialHour = startTime.hour,
            initialMinute = startTime.minute,
            is24Hour = true
        )
        // Only Tamam copies the picker's hour and minute into startTime; İptal and outside
        // dismissal close the dialog without changing it.
        AlertDialog(
            onDismissRequest = { showTimePicker = false },
            title = { Text("Başlangıç Saati") },
            text = { TimePicker(state = timePickerState) },
            confirmButton = {
                TextButton(onClick = {
                    startTime = LocalTime(timePickerState.hour, timePickerState.minute)
                    showTimePicker = false
                }) { Text("Tamam") }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker = false }) { Text("İptal") }
            }
        )
    }

    // Checking the callback here keeps the dialog out when no store is given and lets it be called
    // directly below.
    if (showCustomCategoryDialog && onSaveCustomSavingsCategory != null) {
        // These fields are remembered only while the dialog is composed, so each opening starts
        // with empty text and DAILY.
        var customName by remember { mutableStateOf("") }
        var customIcon by remember { mutableStateOf("") }
        var customUnit by remember { mutableStateOf("") }
        var customPeriod by remember { mutableStateOf(RecurringPeriod.DAILY) }
        var customError by remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = { showCustomCategoryDialog = false },
            title = { Text("Özel Kategori Ekle") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                    FormTextField(value = customName, onValueChange = { customName = it }, label = "Kategori Adı")
                    FormTextField(value = customIcon, onValueChange = { customIcon = it }, label = "Simge (emoji)")
                    FormTextField(value = customUnit, onValueChange = { customUnit = it }, label = "Varsayılan Birim")
                    AreaPeriodChips(selected = customPeriod, onSelected = { customPeriod = it })
                    customError?.let { Text(text = it, color = MaliyeColors.Error) }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    customError = when {
                        // Only name and unit are required; the icon may be left blank.
                        customName.isBlank() -> "Lütfen kategori adı girin"
                        customUnit.isBlank() -> "Lütfen birim girin"
                        else -> null
                    }
                    if (customError == null) {
                        // A blank or whitespace-only icon falls back to OZEL's icon; for example,
                        // "  " trims to "" and takes the default.
                        val custom = CustomSavingsCategory(
                            name = customName.trim(),
                            icon = customIcon.trim().ifEmpty { SavingsCategory.OZEL.icon },
                            defaultUnitName = customUnit.trim(),
                            defaultPeriod = customPeriod,
                            createdAt = Clock.System.now()
                                .toLocalDateTime(TimeZone.currentSystemDefault()).date
                        )
                        // After handing the category to the caller, the form selects it at once
                        // and copies its name, unit and period, as tapping its chip would, without
                        // waiting for customSavingsCategories to include it.
                        onSaveCustomSavingsCategory(custom)
                        selectedCategory = SavingsCategory.OZEL
                        selectedCustomCategory = custom
                        name = custom.name
                        unitName = custom.defaultUnitName
                        period = custom.defaultPeriod
                        showCustomCategoryDialog = false
                    }
                }) { Text("Ekle") }
            },
            dismissButton = {
                TextButton(onClick = { showCustomCategoryDialog = false }) { Text("İptal") }
            }
        )
    }
}

/** Bölüm başlığı: kalın, titleMedium. */
@Composable
internal fun SectionHeading(text: String) {
    // Shared by this screen and the goal detail screen for section titles.
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = ThemeColors.TextPrimary
    )
}

/** Tek satırlık, ekranların ortak biçimindeki metin alanı. */
@Composable
internal fun FormTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // The keyboard type only changes the on-screen keyboard and does not filter what is typed,
    // which is why callers parse and check the text themselves.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = MaliyeShapes.InputShape,
        colors = maliyeTextFieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Used both for the area's period and for a custom category's default period.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AreaPeriodChips(selected: RecurringPeriod, onSelected: (RecurringPeriod) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
        // One chip per RecurringPeriod entry; only the one equal to selected is highlighted.
        RecurringPeriod.entries.forEach { period ->
            FilterChip(
                selected = selected == period,
                onClick = { onSelected(period) },
                label = { Text(period.displayName) }
            )
        }
    }
}

/**
 * Pads day and month to two digits, so day 7 of month 3 gives "07.03." followed by the year.
 */
private fun formatAreaDate(date: LocalDate): String =
    "${date.dayOfMonth.toString().padStart(2, '0')}.${date.monthNumber.toString().padStart(2, '0')}.${date.year}"
