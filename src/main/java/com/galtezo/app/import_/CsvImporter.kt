/*
 * Restores app data from exported CSV texts, keyed by file name, by writing each parsed row
 * through the matching repository. importAll runs the per-file importers in a fixed order and
 * passes one IdMapping through them all. The importers for custom categories, custom savings
 * categories, savings goals and savings areas record each exported id against the id their
 * repository returns. The importers for transactions, areas, deposits and deviations read those
 * maps to rewrite their references. Each importer parses its text with CsvParser and builds a
 * model with the enum, date and time parsers at the bottom; a failing row becomes an ImportError
 * instead of stopping the run.
 */
package com.galtezo.app.import_

import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.CustomSavingsCategoryRepository
import com.galtezo.app.data.RecurringTransactionRepository
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.export.CsvFileNames
import com.galtezo.app.model.Category
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.model.SavingsDeviation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SavingsPlanType
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * CSV'den tüm verileri içe aktaran sınıf.
 * ID eşleştirmelerini yönetir ve bağımlılıkları çözümler.
 */
class CsvImporter(
    private val transactionRepository: TransactionRepository,
    private val recurringTransactionRepository: RecurringTransactionRepository,
    private val savingsGoalRepository: SavingsGoalRepository,
    private val savingsAreaRepository: SavingsAreaRepository,
    private val customCategoryRepository: CustomCategoryRepository,
    private val customSavingsCategoryRepository: CustomSavingsCategoryRepository
) {

    /**
     * Tüm verileri içe aktarır.
     */
    fun importAll(csvFiles: Map<String, String>): FullImportResult {
        // ID eşleştirme tablosu
        val idMapping = IdMapping()
        // Bilinen dışa aktarma dosyalarından hiçbiri yoksa bu bir dışa aktarma değildir.
        if (csvFiles.keys.none { it in EXPORT_FILE_NAMES }) return FullImportResult(
            transactionsResult = ImportResult(false, errors = listOf(ImportError("zip", 0, "Dışa aktarma dosyası bulunamadı")))
        )

        // Sırayla içe aktar (bağımlılıklara göre)

        // 1. Bağımsız kategoriler
        val customCategoriesResult = csvFiles[CsvFileNames.CUSTOM_CATEGORIES]?.let {
            // Custom categories are imported before transactions because importTransactions looks
            // up customCategoryIds. When this file is absent the map stays empty and the result is
            // a plain success.
            importCustomCategories(it, idMapping)
        } ?: ImportResult(true)

        // Custom savings categories hold no references to other records, so, like custom
        // categories, they can run first.
        val customSavingsCategoriesResult = csvFiles[CsvFileNames.CUSTOM_SAVINGS_CATEGORIES]?.let {
            importCustomSavingsCategories(it, idMapping)
        } ?: ImportResult(true)

        // 2. Ana veriler
        val savingsGoalsResult = csvFiles[CsvFileNames.SAVINGS_GOALS]?.let {
            // Goals must come before savings areas and deposits, since both resolve exported goal
            // ids through the savingsGoalIds entries filled here.
            importSavingsGoals(it, idMapping)
        } ?: ImportResult(true)

        // Areas run after goals so linkedGoalId can be rewritten, and before deviations, which
        // need savingsAreaIds.
        val savingsAreasResult = csvFiles[CsvFileNames.SAVINGS_AREAS]?.let {
            importSavingsAreas(it, idMapping)
        } ?: ImportResult(true)

        val transactionsResult = csvFiles[CsvFileNames.TRANSACTIONS]?.let {
            // Transactions run after custom categories. Their own new ids are not recorded,
            // because no later importer refers to them.
            importTransactions(it, idMapping)
        } ?: ImportResult(true)

        val recurringTransactionsResult = csvFiles[CsvFileNames.RECURRING_TRANSACTIONS]?.let {
            // Recurring transactions take no IdMapping, so their rows are stored without any id
            // rewriting.
            importRecurringTransactions(it)
        } ?: ImportResult(true)

        // 3. Bağımlı veriler
        val depositsResult = csvFiles[CsvFileNames.DEPOSITS]?.let {
            // Deposits run after goals so each exported goal id can already be mapped. A deposit
            // whose goal row failed to import fails as well.
            importDeposits(it, idMapping)
        } ?: ImportResult(true)

        val savingsDeviationsResult = csvFiles[CsvFileNames.SAVINGS_DEVIATIONS]?.let {
            // Deviations run after areas for the same reason; a deviation whose area row failed is
            // reported and not stored.
            importSavingsDeviations(it, idMapping)
        } ?: ImportResult(true)

        // Every importer has run regardless of earlier failures. A file's success flag only says
        // that none of that file's rows failed.
        return FullImportResult(
            transactionsResult = transactionsResult,
            recurringTransactionsResult = recurringTransactionsResult,
            savingsAreasResult = savingsAreasResult,
            savingsDeviationsResult = savingsDeviationsResult,
            savingsGoalsResult = savingsGoalsResult,
            depositsResult = depositsResult,
            customCategoriesResult = customCategoriesResult,
            customSavingsCategoriesResult = customSavingsCategoriesResult
        )
    }

    /**
     * İşlemleri içe aktarır.
     */
    private fun importTransactions(content: String, idMapping: IdMapping): ImportResult {
        // The required fields are checked in order, and the first missing or unreadable one
        // throws. The catch below records that as an error for the row's line, and the loop moves
        // on to the next row.
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                val type = parseTransactionType(row.getString("Tür")) ?: throw IllegalArgumentException("Geçersiz tür")
                val category = parseCategory(row.getString("Kategori"), type) ?: throw IllegalArgumentException("Geçersiz kategori")
                val paymentMethod = parsePaymentMethod(row.getString("Ödeme Yöntemi")) ?: throw IllegalArgumentException("Geçersiz ödeme yöntemi")
                val date = parseDate(row.getString("Tarih")) ?: throw IllegalArgumentException("Geçersiz tarih")
                val amount = row.getDouble("Miktar") ?: throw IllegalArgumentException("Geçersiz miktar")

                // Özel kategori ID eşleştirme
                val oldCustomCategoryId = row.getLong("Özel Kategori")
                // An exported custom category id with no entry in the map gives null. The
                // transaction is still imported, just without a custom category.
                val newCustomCategoryId = oldCustomCategoryId?.let { idMapping.customCategoryIds[it] }

                // Periyot is optional here: an unreadable value gives a null recurringPeriod
                // rather than an error, unlike the required fields above.
                val transaction = Transaction(
                    type = type,
                    amount = amount,
                    category = category,
                    customCategoryId = newCustomCategoryId,
                    description = row.getString("Açıklama"),
                    date = date,
                    paymentMethod = paymentMethod,
                    isRecurring = row.getBoolean("Tekrarlayan"),
                    recurringPeriod = row.getStringOrNull("Periyot")?.let { parseRecurringPeriod(it) }
                )

                transactionRepository.insertTransaction(transaction)
                successCount++
            } catch (e: Exception) {
                // Exceptions thrown by the repository also land here, so a failed insert counts as
                // a skipped row. When an exception has no message, a fixed fallback text is
                // stored.
                errors.add(ImportError(CsvFileNames.TRANSACTIONS, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        // skippedRows is the total minus the imported rows. For example, with 10 rows and 3
        // failures, importedRows is 7, skippedRows is 3 and success is false.
        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Tekrarlayan işlemleri içe aktarır.
     */
    private fun importRecurringTransactions(content: String): ImportResult {
        // Uses the same row loop as importTransactions, but Periyot and both dates are required
        // here. A row missing any of them is reported instead of being stored with nulls.
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                val type = parseTransactionType(row.getString("Tür")) ?: throw IllegalArgumentException("Geçersiz tür")
                val category = parseCategory(row.getString("Kategori"), type) ?: throw IllegalArgumentException("Geçersiz kategori")
                val paymentMethod = parsePaymentMethod(row.getString("Ödeme Yöntemi")) ?: throw IllegalArgumentException("Geçersiz ödeme yöntemi")
                val period = parseRecurringPeriod(row.getString("Periyot")) ?: throw IllegalArgumentException("Geçersiz periyot")
                val startDate = parseDate(row.getString("Başlangıç Tarihi")) ?: throw IllegalArgumentException("Geçersiz başlangıç tarihi")
                val nextDueDate = parseDate(row.getString("Sonraki Tarih")) ?: throw IllegalArgumentException("Geçersiz sonraki tarih")
                val amount = row.getDouble("Miktar") ?: throw IllegalArgumentException("Geçersiz miktar")

                val recurringTransaction = RecurringTransaction(
                    type = type,
                    amount = amount,
                    category = category,
                    description = row.getString("Açıklama"),
                    paymentMethod = paymentMethod,
                    period = period,
                    startDate = startDate,
                    nextDueDate = nextDueDate,
                    isActive = row.getBoolean("Aktif")
                )

                recurringTransactionRepository.insertRecurringTransaction(recurringTransaction)
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.RECURRING_TRANSACTIONS, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Birikim hedeflerini içe aktarır.
     */
    private fun importSavingsGoals(content: String, idMapping: IdMapping): ImportResult {
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                val planType = parseSavingsPlanType(row.getString("Plan Tipi")) ?: throw IllegalArgumentException("Geçersiz plan tipi")
                val createdAt = parseDate(row.getString("Oluşturulma Tarihi")) ?: throw IllegalArgumentException("Geçersiz tarih")
                val targetAmount = row.getDouble("Hedef Tutarı") ?: throw IllegalArgumentException("Geçersiz hedef tutarı")
                // A row without a readable Kimlik is keyed under 0. If several such rows exist,
                // only the last one's new id stays in savingsGoalIds.
                val oldId = row.getLong("Kimlik") ?: 0L

                // Hedef Tarihi and Periyot are optional. An unparsable value in either becomes
                // null instead of failing the row.
                val goal = SavingsGoal(
                    name = row.getString("Ad"),
                    targetAmount = targetAmount,
                    // Biriken is rebuilt by importDeposits (addDeposit adds each deposit), so it starts at 0.
                    savedAmount = 0.0,
                    planType = planType,
                    targetDate = row.getStringOrNull("Hedef Tarihi")?.let { parseDate(it) },
                    periodicAmount = row.getDouble("Periyodik Miktar"),
                    periodicType = row.getStringOrNull("Periyot")?.let { parseRecurringPeriod(it) },
                    createdAt = createdAt,
                    isCompleted = row.getBoolean("Tamamlandı")
                )

                val newId = savingsGoalRepository.insertGoal(goal)
                // This entry is how deposits and linked savings areas find the goal under its new
                // id.
                idMapping.savingsGoalIds[oldId] = newId
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.SAVINGS_GOALS, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Birikim alanlarını içe aktarır.
     */
    private fun importSavingsAreas(content: String, idMapping: IdMapping): ImportResult {
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                val category = parseSavingsCategory(row.getString("Kategori")) ?: throw IllegalArgumentException("Geçersiz kategori")
                val consumptionPeriod = parseRecurringPeriod(row.getString("Tüketim Periyodu")) ?: throw IllegalArgumentException("Geçersiz periyot")
                val startDate = parseDate(row.getString("Başlangıç Tarihi")) ?: throw IllegalArgumentException("Geçersiz başlangıç tarihi")
                val createdAt = parseDate(row.getString("Oluşturulma Tarihi")) ?: throw IllegalArgumentException("Geçersiz oluşturulma tarihi")
                val unitPrice = row.getDouble("Birim Fiyatı") ?: throw IllegalArgumentException("Geçersiz birim fiyatı")
                val consumptionAmount = row.getDouble("Tüketim Miktarı") ?: throw IllegalArgumentException("Geçersiz tüketim miktarı")
                // A missing Kimlik is keyed under 0, just as for goals, so such rows can replace
                // each other's mapping.
                val oldId = row.getLong("Kimlik") ?: 0L

                // Bağlı hedef ID eşleştirme
                val oldLinkedGoalId = row.getLong("Bağlı Hedef ID")
                // A goal id with no entry in the map leaves the area unlinked rather than failing
                // the row. Deposits and deviations, by contrast, require their parent.
                val newLinkedGoalId = oldLinkedGoalId?.let { idMapping.savingsGoalIds[it] }

                // Başlangıç Saati falls back to midnight both when the column is empty and when
                // parseTime cannot read it, so a bad time never rejects the row.
                val area = SavingsArea(
                    name = row.getString("Ad"),
                    category = category,
                    icon = row.getString("Simge"),
                    unitName = row.getString("Birim Adı"),
                    unitPrice = unitPrice,
                    consumptionAmount = consumptionAmount,
                    consumptionPeriod = consumptionPeriod,
                    startDate = startDate,
                    startTime = row.getStringOrNull("Başlangıç Saati")?.let { parseTime(it) } ?: LocalTime(0, 0, 0),
                    targetEndDate = row.getStringOrNull("Hedef Bitiş Tarihi")?.let { parseDate(it) },
                    linkedGoalId = newLinkedGoalId,
                    isActive = row.getBoolean("Aktif"),
                    createdAt = createdAt
                )

                val newId = savingsAreaRepository.insertSavingsArea(area)
                // Deviations resolve their area through this entry.
                idMapping.savingsAreaIds[oldId] = newId
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.SAVINGS_AREAS, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Birikim sapmalarını içe aktarır.
     */
    private fun importSavingsDeviations(content: String, idMapping: IdMapping): ImportResult {
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                // Both the exported id and its mapping are required. A deviation that points at an
                // area not imported in this run is reported as an error and never attached to
                // another area.
                val oldAreaId = row.getLong("Birikim Alanı ID") ?: throw IllegalArgumentException("Geçersiz birikim alanı ID")
                val newAreaId = idMapping.savingsAreaIds[oldAreaId] ?: throw IllegalArgumentException("Birikim alanı bulunamadı")
                val date = parseDate(row.getString("Tarih")) ?: throw IllegalArgumentException("Geçersiz tarih")
                val amount = row.getDouble("Miktar") ?: throw IllegalArgumentException("Geçersiz miktar")

                val deviation = SavingsDeviation(
                    savingsAreaId = newAreaId,
                    date = date,
                    amount = amount,
                    note = row.getStringOrNull("Not")
                )

                savingsAreaRepository.insertDeviation(deviation)
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.SAVINGS_DEVIATIONS, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Hedef yatırımlarını içe aktarır.
     */
    private fun importDeposits(content: String, idMapping: IdMapping): ImportResult {
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                // The goal id must be present and already mapped by importSavingsGoals, otherwise
                // the row fails with its own message.
                val oldGoalId = row.getLong("Hedef ID") ?: throw IllegalArgumentException("Geçersiz hedef ID")
                val newGoalId = idMapping.savingsGoalIds[oldGoalId] ?: throw IllegalArgumentException("Hedef bulunamadı")
                val date = parseDate(row.getString("Tarih")) ?: throw IllegalArgumentException("Geçersiz tarih")
                val amount = row.getDouble("Miktar") ?: throw IllegalArgumentException("Geçersiz miktar")

                savingsGoalRepository.addDeposit(
                    goalId = newGoalId,
                    amount = amount,
                    date = date,
                    note = row.getStringOrNull("Not")
                )
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.DEPOSITS, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Özel kategorileri içe aktarır.
     */
    private fun importCustomCategories(content: String, idMapping: IdMapping): ImportResult {
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                val type = parseTransactionType(row.getString("Tür")) ?: throw IllegalArgumentException("Geçersiz tür")
                val createdAt = parseDate(row.getString("Oluşturulma Tarihi")) ?: throw IllegalArgumentException("Geçersiz tarih")
                // A missing Kimlik is keyed under 0, as in the other importers that record
                // mappings.
                val oldId = row.getLong("Kimlik") ?: 0L

                val category = CustomCategory(
                    name = row.getString("Ad"),
                    emoji = row.getString("Emoji"),
                    type = type,
                    createdAt = createdAt
                )

                val newId = customCategoryRepository.insertCustomCategory(category)
                // importTransactions reads this map to rewrite each Özel Kategori value to the new
                // category id.
                idMapping.customCategoryIds[oldId] = newId
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.CUSTOM_CATEGORIES, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    /**
     * Özel birikim kategorilerini içe aktarır.
     */
    private fun importCustomSavingsCategories(content: String, idMapping: IdMapping): ImportResult {
        val parsed = CsvParser.parse(content)
        val errors = mutableListOf<ImportError>()
        var successCount = 0

        parsed.rows.forEach { row ->
            try {
                // Varsayılan Periyot and Oluşturulma Tarihi are required. Ad, Simge and Varsayılan
                // Birim Adı are taken as plain strings without validation.
                val defaultPeriod = parseRecurringPeriod(row.getString("Varsayılan Periyot")) ?: throw IllegalArgumentException("Geçersiz periyot")
                val createdAt = parseDate(row.getString("Oluşturulma Tarihi")) ?: throw IllegalArgumentException("Geçersiz tarih")
                val oldId = row.getLong("Kimlik") ?: 0L

                val category = CustomSavingsCategory(
                    name = row.getString("Ad"),
                    icon = row.getString("Simge"),
                    defaultUnitName = row.getString("Varsayılan Birim Adı"),
                    defaultPeriod = defaultPeriod,
                    createdAt = createdAt
                )

                val newId = customSavingsCategoryRepository.insertCustomSavingsCategory(category)
                // The new id is stored under the exported Kimlik, following the same 0-key rule as
                // the other mappings.
                idMapping.customSavingsCategoryIds[oldId] = newId
                successCount++
            } catch (e: Exception) {
                errors.add(ImportError(CsvFileNames.CUSTOM_SAVINGS_CATEGORIES, row.lineNumber, e.message ?: "Bilinmeyen hata"))
            }
        }

        return ImportResult(
            success = errors.isEmpty(),
            totalRows = parsed.rows.size,
            importedRows = successCount,
            skippedRows = parsed.rows.size - successCount,
            errors = errors
        )
    }

    private companion object {
        val EXPORT_FILE_NAMES = with(CsvFileNames) {
            setOf(TRANSACTIONS, RECURRING_TRANSACTIONS, SAVINGS_AREAS, SAVINGS_DEVIATIONS, SAVINGS_GOALS, DEPOSITS, CUSTOM_CATEGORIES, CUSTOM_SAVINGS_CATEGORIES)
        }
    }

    // ==================== Yardımcı Parse Fonksiyonları ====================

    private fun parseTransactionType(value: String): TransactionType? {
        // Trims the value and matches it, ignoring case, against each entry's display name or
        // constant name. The first match in declaration order wins. No match yields null, which
        // the caller turns into a row error.
        return TransactionType.entries.find { 
            it.displayName.equals(value.trim(), ignoreCase = true) ||
            it.name.equals(value.trim(), ignoreCase = true)
        }
    }

    /**
     * sortedBy on a Boolean key puts false, meaning the same type as the row, before true. The
     * sort is stable, so declaration order is kept within each group.
     */
    private fun parseCategory(value: String, type: TransactionType): Category? {
        val clean = value.trim()
        // Unlike the other parsers, a display name only has to appear somewhere inside the value.
        // Entries of the row's type are tried first (CUSTOM_EXPENSE and CUSTOM_INCOME share a
        // display name), then declaration order decides.
        return Category.entries.sortedBy { it.type != type }.find { 
            // Because the display-name test is a substring check, any earlier entry whose display
            // name appears inside the value wins over a later, longer one. The constant name, by
            // contrast, must match the whole trimmed value.
            clean.contains(it.displayName, ignoreCase = true) ||
            it.name.equals(clean, ignoreCase = true)
        }
    }

    private fun parsePaymentMethod(value: String): PaymentMethod? {
        // Uses the same exact trimmed, case-insensitive match as parseTransactionType.
        return PaymentMethod.entries.find { 
            it.displayName.equals(value.trim(), ignoreCase = true) ||
            it.name.equals(value.trim(), ignoreCase = true)
        }
    }

    private fun parseRecurringPeriod(value: String): RecurringPeriod? {
        // Shared by required periods, where null fails the row, and optional ones, where null is
        // simply stored.
        return RecurringPeriod.entries.find { 
            it.displayName.equals(value.trim(), ignoreCase = true) ||
            it.name.equals(value.trim(), ignoreCase = true)
        }
    }

    private fun parseSavingsPlanType(value: String): SavingsPlanType? {
        // Uses the same exact matching, applied to the Plan Tipi column of goals.
        return SavingsPlanType.entries.find { 
            it.displayName.equals(value.trim(), ignoreCase = true) ||
            it.name.equals(value.trim(), ignoreCase = true)
        }
    }

    private fun parseSavingsCategory(value: String): SavingsCategory? {
        // Matches only built-in savings categories. A value naming a custom savings category finds
        // no entry and fails the area row.
        return SavingsCategory.entries.find { 
            it.displayName.equals(value.trim(), ignoreCase = true) ||
            it.name.equals(value.trim(), ignoreCase = true)
        }
    }

    private fun parseDate(value: String): LocalDate? {
        return try {
            // LocalDate.parse accepts ISO-8601 calendar dates, written as year, month and day
            // separated by hyphens. Any other layout throws, which is caught and returned as null
            // so each caller decides whether the date is required.
            LocalDate.parse(value.trim())
        } catch (e: Exception) {
            null
        }
    }

    private fun parseTime(value: String): LocalTime? {
        // LocalTime.parse accepts ISO-8601 times, with hours and minutes and optionally seconds. A
        // failure becomes null, and the only caller then uses midnight.
        return try {
            LocalTime.parse(value.trim())
        } catch (e: Exception) {
            null
        }
    }
}
