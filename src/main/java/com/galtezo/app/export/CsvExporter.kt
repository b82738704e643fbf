/*
 * Builds the text of one semicolon-separated CSV table for each kind of app record. Each export
 * method starts a StringBuilder with the byte order mark, appends a header line and then joins one
 * row per record with "\n", so the last row has no trailing newline. An empty list still yields
 * the mark plus the header and its line break. All methods share escapeCsvField for free-text
 * cells and formatDecimal for amounts. No state is kept between calls.
 */
package com.galtezo.app.export

import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsDeviation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.Transaction
import kotlin.math.abs

/**
 * Generates CSV content for all app data.
 * All CSV files start with a UTF-8 BOM and use semicolon separators.
 */
object CsvExporter {

    /**
     * Placed as the first character of every returned string through StringBuilder(BOM), ahead of
     * the header row.
     */
    private const val BOM = "\uFEFF"
    /**
     * Used both to join cells and as one of the triggers for quoting in escapeCsvField;
     * formatDecimal writes a period, so amounts never contain it.
     */
    private const val SEPARATOR = ";"

    /**
     * Escapes a CSV field value. If it contains the separator, quotes or a newline,
     * wraps it in double quotes and escapes internal quotes.
     */
    private fun escapeCsvField(value: String): String {
        // Quotes the value when it holds the separator, a double quote or a line feed, and doubles
        // inner quotes, so a"b;c becomes "a""b;c".
        return if (value.contains(SEPARATOR) || value.contains("\"") || value.contains("\n")) {
            "\"${value.replace("\"", "\"\"")}\""
        } else {
            // Values without those characters, including the empty string, pass through unchanged.
            value
        }
    }

    /**
     * Formats a decimal value for CSV: uses a period as decimal separator
     * with exactly 2 decimal places.
     */
    private fun formatDecimal(value: Double): String {
        // Math.round on a Double returns a Long rounded to the nearest cent, so 12.5 becomes 1250
        // and -3.25 becomes -325.
        val cents = Math.round(value * 100)
        // Long division truncates toward zero, so -325 gives -3 and -5 gives 0, which loses the
        // sign for amounts above -1.
        val intPart = cents / 100
        // The remainder keeps the dividend's sign (-325 % 100 is -25), so abs is needed to avoid
        // printing "-3.-25".
        val decPart = abs(cents % 100)
        // Keep the sign for values between -1 and 0
        val sign = if (cents < 0 && intPart == 0L) "-" else ""

        // padStart keeps two digits: 1207 cents gives "12.07", -5 cents gives "-0.05" through the
        // sign added above.
        return "$sign$intPart.${decPart.toString().padStart(2, '0')}"
    }

    // ========================================================
    // TRANSACTIONS
    // ========================================================

    fun exportTransactions(
        transactions: List<Transaction>,
        customCategories: List<CustomCategory>
    ): String {
        // Seeding the builder with the mark keeps it ahead of the header.
        val sb = StringBuilder(BOM)
        // The header's column order must match the order of cells built in the row lambda below;
        // appendLine ends it with "\n".
        sb.appendLine(
            "Kimlik${SEPARATOR}Tür${SEPARATOR}Miktar${SEPARATOR}Kategori${SEPARATOR}" +
                    "Özel Kategori${SEPARATOR}Açıklama${SEPARATOR}Tarih" +
                    "${SEPARATOR}Ödeme Yöntemi${SEPARATOR}Tekrarlayan${SEPARATOR}Periyot"
        )
        // joinTo appends straight into sb and puts "\n" only between rows. The category cell joins
        // the emoji and display name with a space, and neither it nor any displayName cell goes
        // through escapeCsvField.
        transactions.joinTo(sb, "\n") { tx ->
            val customCategoryIdText = if (tx.customCategoryId != null) {
                // The id is written only when a matching entry exists in customCategories, so a
                // transaction pointing at an unknown category id gets an empty cell, not the raw
                // id.
                customCategories.find { it.id == tx.customCategoryId }?.id?.toString() ?: ""
            } else ""

            "${tx.id}${SEPARATOR}" +
                    "${tx.type.displayName}${SEPARATOR}" +
                    "${formatDecimal(tx.amount)}${SEPARATOR}" +
                    "${tx.category.emoji} ${tx.category.displayName}${SEPARATOR}" +
                    "${escapeCsvField(customCategoryIdText)}${SEPARATOR}" +
                    "${escapeCsvField(tx.description)}${SEPARATOR}" +
                    "${tx.date}${SEPARATOR}" +
                    "${tx.paymentMethod.displayName}${SEPARATOR}" +
                    "${if (tx.isRecurring) "Evet" else "Hayır"}${SEPARATOR}" +
                    "${tx.recurringPeriod?.displayName ?: ""}"
        }
        // Result is the mark, the header line and the rows, with no newline after the last row.
        return sb.toString()
    }

    // ========================================================
    // RECURRING TRANSACTIONS
    // ========================================================

    fun exportRecurringTransactions(transactions: List<RecurringTransaction>): String {
        // Same layout as the transaction table but with ten columns and no custom category lookup.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Tür${SEPARATOR}Miktar${SEPARATOR}Kategori${SEPARATOR}" +
                    "Açıklama${SEPARATOR}Ödeme Yöntemi${SEPARATOR}Periyot" +
                    "${SEPARATOR}Başlangıç Tarihi${SEPARATOR}Sonraki Tarih${SEPARATOR}Aktif"
        )
        // Only the description is escaped; enum display names, dates and the Evet/Hayır flag are
        // written as they are.
        transactions.joinTo(sb, "\n") { tx ->
            "${tx.id}${SEPARATOR}" +
                    "${tx.type.displayName}${SEPARATOR}" +
                    "${formatDecimal(tx.amount)}${SEPARATOR}" +
                    "${tx.category.emoji} ${tx.category.displayName}${SEPARATOR}" +
                    "${escapeCsvField(tx.description)}${SEPARATOR}" +
                    "${tx.paymentMethod.displayName}${SEPARATOR}" +
                    "${tx.period.displayName}${SEPARATOR}" +
                    "${tx.startDate}${SEPARATOR}" +
                    "${tx.nextDueDate}${SEPARATOR}" +
                    "${if (tx.isActive) "Evet" else "Hayır"}"
        }
        // Empty input returns just the mark and the header line.
        return sb.toString()
    }

    // ========================================================
    // SAVINGS AREAS
    // ========================================================

    fun exportSavingsAreas(areas: List<SavingsArea>): String {
        // Fourteen columns per savings area.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Ad${SEPARATOR}Kategori${SEPARATOR}Simge${SEPARATOR}" +
                    "Birim Adı${SEPARATOR}Birim Fiyatı${SEPARATOR}Tüketim Miktarı${SEPARATOR}" +
                    "Tüketim Periyodu${SEPARATOR}Başlangıç Tarihi${SEPARATOR}Başlangıç Saati${SEPARATOR}" +
                    "Hedef Bitiş Tarihi${SEPARATOR}Bağlı Hedef ID${SEPARATOR}Aktif${SEPARATOR}Oluşturulma Tarihi"
        )
        // Nullable targetEndDate and linkedGoalId become empty cells; name and unitName are the
        // only escaped fields, and the unit price and consumption amount both go through
        // formatDecimal.
        areas.joinTo(sb, "\n") { area ->
            "${area.id}${SEPARATOR}" +
                    "${escapeCsvField(area.name)}${SEPARATOR}" +
                    "${area.category.displayName}${SEPARATOR}" +
                    "${area.icon}${SEPARATOR}" +
                    "${escapeCsvField(area.unitName)}${SEPARATOR}" +
                    "${formatDecimal(area.unitPrice)}${SEPARATOR}" +
                    "${formatDecimal(area.consumptionAmount)}${SEPARATOR}" +
                    "${area.consumptionPeriod.displayName}${SEPARATOR}" +
                    "${area.startDate}${SEPARATOR}" +
                    "${area.startTime}${SEPARATOR}" +
                    "${area.targetEndDate ?: ""}${SEPARATOR}" +
                    "${area.linkedGoalId ?: ""}${SEPARATOR}" +
                    "${if (area.isActive) "Evet" else "Hayır"}${SEPARATOR}" +
                    "${area.createdAt}"
        }
        // Same shape as the other exports: mark, header line, rows.
        return sb.toString()
    }

    // ========================================================
    // SAVINGS DEVIATIONS
    // ========================================================

    fun exportSavingsDeviations(deviations: List<SavingsDeviation>): String {
        // Five columns tying each deviation to its savings area by id.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Birikim Alanı ID${SEPARATOR}Tarih${SEPARATOR}Miktar${SEPARATOR}Not"
        )
        // A null note is turned into an empty string before escaping, so the cell is left blank.
        deviations.joinTo(sb, "\n") { dev ->
            "${dev.id}${SEPARATOR}" +
                    "${dev.savingsAreaId}${SEPARATOR}" +
                    "${dev.date}${SEPARATOR}" +
                    "${formatDecimal(dev.amount)}${SEPARATOR}" +
                    "${escapeCsvField(dev.note ?: "")}"
        }
        // Returns the built text for this table.
        return sb.toString()
    }

    // ========================================================
    // SAVINGS GOALS
    // ========================================================

    fun exportSavingsGoals(goals: List<SavingsGoal>): String {
        // Ten columns per savings goal.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Ad${SEPARATOR}Hedef Tutarı${SEPARATOR}Biriken${SEPARATOR}" +
                    "Plan Tipi${SEPARATOR}Hedef Tarihi${SEPARATOR}Periyodik Miktar${SEPARATOR}" +
                    "Periyot${SEPARATOR}Oluşturulma Tarihi${SEPARATOR}Tamamlandı"
        )
        // Optional periodicAmount, periodicType and targetDate yield empty cells when null, not
        // "0.00" or a placeholder.
        goals.joinTo(sb, "\n") { goal ->
            "${goal.id}${SEPARATOR}" +
                    "${escapeCsvField(goal.name)}${SEPARATOR}" +
                    "${formatDecimal(goal.targetAmount)}${SEPARATOR}" +
                    "${formatDecimal(goal.savedAmount)}${SEPARATOR}" +
                    "${goal.planType.displayName}${SEPARATOR}" +
                    "${goal.targetDate ?: ""}${SEPARATOR}" +
                    "${goal.periodicAmount?.let { formatDecimal(it) } ?: ""}${SEPARATOR}" +
                    "${goal.periodicType?.displayName ?: ""}${SEPARATOR}" +
                    "${goal.createdAt}${SEPARATOR}" +
                    "${if (goal.isCompleted) "Evet" else "Hayır"}"
        }
        // Returns the built text for this table.
        return sb.toString()
    }

    // ========================================================
    // DEPOSITS
    // ========================================================

    fun exportDeposits(deposits: List<Deposit>): String {
        // Five columns linking each deposit to its goal by id.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Hedef ID${SEPARATOR}Miktar${SEPARATOR}Tarih${SEPARATOR}Not"
        )
        // Notes are escaped after a null note becomes an empty string; amounts use two decimal
        // places.
        deposits.joinTo(sb, "\n") { dep ->
            "${dep.id}${SEPARATOR}" +
                    "${dep.goalId}${SEPARATOR}" +
                    "${formatDecimal(dep.amount)}${SEPARATOR}" +
                    "${dep.date}${SEPARATOR}" +
                    "${escapeCsvField(dep.note ?: "")}"
        }
        // Returns the built text for this table.
        return sb.toString()
    }

    // ========================================================
    // CUSTOM CATEGORIES
    // ========================================================

    fun exportCustomCategories(categories: List<CustomCategory>): String {
        // Five columns per custom category.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Ad${SEPARATOR}Emoji${SEPARATOR}Tür${SEPARATOR}Oluşturulma Tarihi"
        )
        // Only the name is escaped; the emoji cell is written raw.
        categories.joinTo(sb, "\n") { cat ->
            "${cat.id}${SEPARATOR}" +
                    "${escapeCsvField(cat.name)}${SEPARATOR}" +
                    "${cat.emoji}${SEPARATOR}" +
                    "${cat.type.displayName}${SEPARATOR}" +
                    "${cat.createdAt}"
        }
        // Returns the built text for this table.
        return sb.toString()
    }

    // ========================================================
    // CUSTOM SAVINGS CATEGORIES
    // ========================================================

    fun exportCustomSavingsCategories(categories: List<CustomSavingsCategory>): String {
        // Six columns per custom savings category.
        val sb = StringBuilder(BOM)
        sb.appendLine(
            "Kimlik${SEPARATOR}Ad${SEPARATOR}Simge${SEPARATOR}Varsayılan Birim Adı${SEPARATOR}" +
                    "Varsayılan Periyot${SEPARATOR}Oluşturulma Tarihi"
        )
        // Name and default unit name are escaped; icon and period display name are not.
        categories.joinTo(sb, "\n") { cat ->
            "${cat.id}${SEPARATOR}" +
                    "${escapeCsvField(cat.name)}${SEPARATOR}" +
                    "${cat.icon}${SEPARATOR}" +
                    "${escapeCsvField(cat.defaultUnitName)}${SEPARATOR}" +
                    "${cat.defaultPeriod.displayName}${SEPARATOR}" +
                    "${cat.createdAt}"
        }
        // Returns the built text for this table.
        return sb.toString()
    }
}
