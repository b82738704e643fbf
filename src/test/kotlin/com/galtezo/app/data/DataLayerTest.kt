/*
 * Exercises the data layer on a real database file under Robolectric, covering repository rules,
 * CSV export and import, ZIP import failures, catching up recurring templates, and alarm
 * scheduling. Repos wires the repositories the way the importer needs them, and its export
 * snapshots every table into one ExportData. Comparisons drop row ids, so two databases can be
 * compared by content alone.
 */
package com.galtezo.app.data

import android.app.AlarmManager
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.export.ExportData
import com.galtezo.app.export.toCsvMap
import com.galtezo.app.import_.AndroidCsvImportService
import com.galtezo.app.import_.CsvImporter
import com.galtezo.app.model.*
import com.galtezo.app.notification.MilestoneNotificationScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each test gets its own driver, because JUnit creates a new instance per test. The round-trip
     * test closes this driver and deletes the file partway through.
     */
    private val driver = DatabaseDriverFactory(context).createDriver()

    private class Repos(db: BudgetDatabase) {
        val tx = TransactionRepository(db)
        // The recurring repository is given the transaction repository, and processing due
        // templates produces transactions that it then reads back.
        val recurring = RecurringTransactionRepository(db, tx)
        val goals = SavingsGoalRepository(db)
        val areas = SavingsAreaRepository(db)
        val cats = CustomCategoryRepository(db)
        val savingsCats = CustomSavingsCategoryRepository(db)
        val importer = CsvImporter(tx, recurring, goals, areas, cats, savingsCats)
        fun export() = ExportData(
            tx.getAllTransactionsOnce(), recurring.getAllRecurringTransactionsOnce(), areas.getAllSavingsAreasOnce(),
            areas.getAllDeviations(), goals.getAllGoalsOnce(), goals.getAllDeposits(),
            cats.getAllCustomCategoriesOnce(), savingsCats.getAllCustomSavingsCategoriesOnce()
        )
    }

    private fun d(s: String) = LocalDate.parse(s)

    /** Every row without its own id; on an empty database the re-imported references get the same ids. */
    private fun ExportData.withoutIds() = listOf(
        transactions.map { it.copy(id = 0) }, recurringTransactions.map { it.copy(id = 0) },
        savingsAreas.map { it.copy(id = 0) }, savingsDeviations.map { it.copy(id = 0) },
        savingsGoals.map { it.copy(id = 0) }, deposits.map { it.copy(id = 0) },
        customCategories.map { it.copy(id = 0) }, customSavingsCategories.map { it.copy(id = 0) }
    ).map { it.toSet() }

    @Test
    fun budgetLimitRepositoryKeepsOneGeneralLimitAndCategoryLimits() = runBlocking {
        val repo = BudgetLimitRepository(BudgetDatabase(driver))
        repo.setBudgetLimit(null, 5000.0)
        // Setting the limit for the null category a second time replaces the first value rather
        // than adding a row, so the set holds 6000.0 and not 5000.0.
        repo.setBudgetLimit(null, 6000.0)
        repo.setBudgetLimit(Category.MARKET, 1500.0)
        assertEquals(
            setOf(null to 6000.0, Category.MARKET to 1500.0),
            repo.getAllBudgetLimits().first().map { it.category to it.monthlyLimit }.toSet()
        )
    }

    @Test
    fun csvExportThenImportIntoEmptyAppGivesSameData() {
        val old = Repos(BudgetDatabase(driver))
        // The values are chosen to stress the CSV format: a semicolon in a name, quotes and a
        // newline in descriptions, fractional amounts, and references across tables from
        // transaction to custom category, deposit to goal, and area to goal.
        val catId = old.cats.insertCustomCategory(CustomCategory(name = "Kira; ek", emoji = "🏘️", type = TransactionType.INCOME, createdAt = d("2025-01-02")))
        old.tx.insertTransaction(Transaction(type = TransactionType.INCOME, amount = 1200.5, category = Category.CUSTOM_INCOME, customCategoryId = catId, description = "Ocak \"kira\"", date = d("2025-01-05"), paymentMethod = PaymentMethod.BANK_TRANSFER))
        old.tx.insertTransaction(Transaction(type = TransactionType.EXPENSE, amount = 0.99, category = Category.MARKET, description = "süt;\nekmek", date = d("2025-01-06"), paymentMethod = PaymentMethod.CASH, isRecurring = true, recurringPeriod = RecurringPeriod.WEEKLY))
        old.recurring.insertRecurringTransaction(RecurringTransaction(type = TransactionType.EXPENSE, amount = 300.0, category = Category.RENT, description = "Aidat", paymentMethod = PaymentMethod.CREDIT_CARD, period = RecurringPeriod.MONTHLY, startDate = d("2025-01-01"), nextDueDate = d("2025-02-01"), isActive = false))
        val goalId = old.goals.insertGoal(SavingsGoal(name = "Tatil", targetAmount = 1000.0, planType = SavingsPlanType.DATE_BASED, targetDate = d("2025-08-01"), periodicAmount = 50.0, periodicType = RecurringPeriod.WEEKLY, createdAt = d("2025-01-01")))
        old.goals.addDeposit(goalId, 100.0, d("2025-01-10"), "ilk")
        old.goals.addDeposit(goalId, 50.0, d("2025-01-20"))
        val areaId = old.areas.insertSavingsArea(SavingsArea(name = "Sigara", category = SavingsCategory.SIGARA, icon = "🚭", unitName = "paket", unitPrice = 85.0, consumptionAmount = 1.0, consumptionPeriod = RecurringPeriod.DAILY, startDate = d("2025-01-01"), startTime = LocalTime(8, 30), linkedGoalId = goalId, createdAt = d("2025-01-01")))
        old.areas.insertDeviation(SavingsDeviation(savingsAreaId = areaId, date = d("2025-01-15"), amount = 0.5, note = "düğün"))
        old.savingsCats.insertCustomSavingsCategory(CustomSavingsCategory(name = "Çay", icon = "🍵", defaultUnitName = "bardak", defaultPeriod = RecurringPeriod.DAILY, createdAt = d("2025-01-01")))
        val before = old.export()
        // Two deposits of 100.0 and 50.0 give a savedAmount of 150.0, which shows that deposits
        // raise the goal's total before the export.
        assertEquals(150.0, before.savingsGoals.single().savedAmount, 0.0)

        driver.close()
        // Closing the driver and deleting budget.db leaves an empty app for the import, as after a
        // fresh install.
        context.deleteDatabase("budget.db")
        val fresh = Repos(BudgetDatabase(DatabaseDriverFactory(context).createDriver()))
        val result = fresh.importer.importAll(before.toCsvMap())

        // The error list is used as the assertion message, so a failure shows what the import
        // rejected.
        assertTrue(result.allErrors.toString(), result.isSuccess)
        assertEquals(before.withoutIds(), fresh.export().withoutIds())
    }

    @Test
    fun csvImportReadsDecimalCommasAndReportsShortRowsByLine() {
        val repos = Repos(BudgetDatabase(driver))
        val tx = Transaction(type = TransactionType.EXPENSE, amount = 12.5, category = Category.MARKET, description = "süt", date = d("2025-01-06"), paymentMethod = PaymentMethod.CASH)
        // The test depends on the exported row writing the amount as 12.50 after a semicolon and
        // ending with an empty last field.
        val (header, row) = ExportData(transactions = listOf(tx)).toCsvMap().getValue("islemler.csv").lines()
        // Line 2 has a decimal comma and lacks its empty trailing field; line 3 stops after the amount.
        val csv = listOf(header, row.replace("12.50", "12,50").removeSuffix(";"), row.substringBefore(";12.50") + ";7").joinToString("\n")

        val result = repos.importer.importAll(mapOf("islemler.csv" to csv))
        assertEquals(listOf(12.5), repos.tx.getAllTransactionsOnce().map { it.amount })
        assertEquals(listOf(3), result.allErrors.map { it.lineNumber })
    }

    @Test
    fun zipThatIsNotAnExportGivesErrors() {
        val importer = Repos(BudgetDatabase(driver)).importer
        val otherZip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("notlar.csv")); it.write(ByteArray(2000) { 'a'.code.toByte() }) }
        }.toByteArray()
        // There are three inputs: a ZIP whose only entry is not an export file, the same bytes cut
        // to 60 so the archive breaks, and plain text that is not a ZIP at all. Each must fail and
        // import nothing.
        listOf(otherZip, otherZip.copyOf(60), "düz metin".toByteArray()).forEachIndexed { i, bytes ->
            val uri = Uri.parse("content://test/$i")
            shadowOf(context.contentResolver).registerInputStream(uri, bytes.inputStream())
            val result = AndroidCsvImportService(context).importFromZip(uri, importer)
            assertFalse(result.isSuccess)
            assertEquals(0, result.totalImported)
        }
    }

    @Test
    fun dueRecurringTransactionsBecomeOneTransactionPerDueDate() {
        val tx = TransactionRepository(BudgetDatabase(driver))
        val repo = RecurringTransactionRepository(BudgetDatabase(driver), tx)
        // Every template costs 10.0, starts in 2024 and is described by its period name; only the
        // period, due date and active flag change between them.
        fun add(period: RecurringPeriod, due: String, active: Boolean = true) = repo.insertRecurringTransaction(
            RecurringTransaction(type = TransactionType.EXPENSE, amount = 10.0, category = Category.BILLS, description = period.name,
                paymentMethod = PaymentMethod.CASH, period = period, startDate = d("2024-01-01"), nextDueDate = d(due), isActive = active)
        )
        // The due dates probe the calendar: due today, four days back, the 31st of a month, and 29
        // February of a leap year.
        val ids = listOf(add(RecurringPeriod.DAILY, "2025-03-05"), add(RecurringPeriod.WEEKLY, "2025-03-01"),
            add(RecurringPeriod.MONTHLY, "2025-01-31"), add(RecurringPeriod.YEARLY, "2024-02-29"))
        val inactive = add(RecurringPeriod.DAILY, "2025-01-01", active = false)
        val today = d("2025-03-05")

        // One pass creates a transaction for each active template whose due date is not after
        // today, dated at that due date. The inactive template is skipped.
        val first = repo.processDueRecurringTransactions(today)
        assertEquals(ids.zip(listOf("2025-03-05", "2025-03-01", "2025-01-31", "2024-02-29")).toSet(),
            first.map { it.recurringTemplateId to it.date.toString() }.toSet())
        val templates = { repo.getAllRecurringTransactionsOnce().associateBy { it.id } }
        // Each template advances one period. 5 March plus one day is 6 March, and 1 March plus
        // seven days is 8 March. 31 January plus one month clamps to 28 February 2025, and 29
        // February 2024 plus one year also clamps to 28 February 2025.
        assertEquals(listOf("2025-03-06", "2025-03-08", "2025-02-28", "2025-02-28"), ids.map { templates()[it]!!.nextDueDate.toString() })
        assertEquals(d("2025-01-31"), templates()[ids[2]]!!.lastGeneratedDate)

        // Monthly and yearly are still behind: each gains its next due date once, then nothing is due.
        assertEquals(2, repo.processDueRecurringTransactions(today).size)
        // After the second pass, monthly is due 28 March and yearly 28 February 2026. Both are
        // after today, so a third pass returns nothing.
        assertEquals(0, repo.processDueRecurringTransactions(today).size)
        val all = tx.getAllTransactionsOnce()
        // Four transactions from the first pass and two from the second make six, each with its
        // own template and date pair, so no pass inserted a duplicate.
        assertEquals(6, all.map { it.recurringTemplateId to it.date }.distinct().size)
        assertEquals(6, all.size)
        // The inactive template keeps its old due date even though it is two months behind.
        assertEquals(d("2025-01-01"), templates()[inactive]!!.nextDueDate)
    }

    @Test
    fun milestoneAlarmsOfDifferentAreasDoNotOverwriteEachOther() {
        // Area 1 + "48hours" and area 14 + "8hours" must not share a request code.
        val scheduler = MilestoneNotificationScheduler(context)
        // The shadow AlarmManager lists the pending alarms, so the counts show whether a new
        // schedule replaced an earlier one.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val start = Clock.System.now()
        scheduler.scheduleSmokingMilestones(1, start, "A")
        // perArea is however many milestones one call schedules; the test does not fix that
        // number.
        val perArea = alarms.scheduledAlarms.size
        scheduler.scheduleSmokingMilestones(14, start, "B")
        // Twice perArea means area 14's alarms replaced none of area 1's.
        assertEquals(2 * perArea, alarms.scheduledAlarms.size)
        scheduler.cancelMilestones(1)
        // Cancelling area 1 removes only its own alarms and leaves area 14's in place.
        assertEquals(perArea, alarms.scheduledAlarms.size)
    }
}
