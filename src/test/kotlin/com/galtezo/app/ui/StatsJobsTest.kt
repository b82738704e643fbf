/*
 * Seeds four transactions through launchApp's setup block, so they are in the database before any
 * screen reads them. It then opens the statistics and reports tabs and waits for the expected
 * amounts. The open helper clicks a tab by its label and waits for idle. assertShown then polls,
 * because amounts reach the screen later through a database flow. Amounts use the Turkish lira
 * format, with a dot for thousands and a comma for decimals.
 */
package com.galtezo.app.ui

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.Category
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import org.junit.Test

class StatsJobsTest : AppTestBase() {
    /**
     * Read from the system clock in the default time zone, so "this month" and "last month" in the
     * seeded data follow the day the test runs.
     */
    private val today = Clock.System.todayIn(TimeZone.currentSystemDefault())

    private fun tx(type: TransactionType, amount: Double, category: Category, description: String, date: LocalDate = today) =
        Transaction(type = type, amount = amount, category = category, description = description, date = date, paymentMethod = PaymentMethod.CASH)

    /** Salary 10 000 this month; market 1 500 this month and 500 last month; rent 4 000 this month. */
    private fun launchWithTransactions() = launchApp {
        val repo = TransactionRepository(this)
        repo.insertTransaction(tx(TransactionType.INCOME, 10000.0, Category.SALARY, "Maaş"))
        repo.insertTransaction(tx(TransactionType.EXPENSE, 1500.0, Category.MARKET, "Haftalık market"))
        // The only entry not dated today sits one month back. It counts in the overall totals and
        // in last month's row, but not in any "Bu ay" amount.
        repo.insertTransaction(tx(TransactionType.EXPENSE, 500.0, Category.MARKET, "Geçen ay market", today.minus(1, DateTimeUnit.MONTH)))
        repo.insertTransaction(tx(TransactionType.EXPENSE, 4000.0, Category.RENT, "Kira"))
    }

    private fun open(tab: String) {
        compose.onNodeWithText(tab).performClick()
        compose.waitForIdle()
    }

    /** Each text is on screen (the transactions reach it through a database flow). */
    private fun assertShown(vararg texts: String) =
        texts.forEach { compose.waitUntil { compose.onAllNodesWithText(it).fetchSemanticsNodes().size == 1 } }

    @Test
    fun statisticsShowTotalsCategoriesAndMonths() {
        launchWithTransactions()
        open("İstatistik")
        // Income is 10 000. Expenses are 1 500 + 500 + 4 000 = 6 000. The lone ₺4.000,00 is 10 000
        // − 6 000. Rent is 4 000 / 6 000 ≈ 67 % and market is 2 000 / 6 000 ≈ 33 %.
        assertShown("₺10.000,00", "₺6.000,00", "₺4.000,00", "₺4.000,00 (%67)", "₺2.000,00 (%33)")
        // performScrollToNode fails when no child matches, so both scrolls check the monthly rows.
        // This month shows 10 000 in and 1 500 + 4 000 = 5 500 out. Last month shows 0 in and 500
        // out. substring is needed because each row holds more text.
        val list = compose.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("Gelir ₺10.000,00 · Gider ₺5.500,00", substring = true))
        list.performScrollToNode(hasText("Gelir ₺0,00 · Gider ₺500,00", substring = true))
    }

    @Test
    fun reportsShowCategoryExpensesAndOpenTheCategory() {
        launchWithTransactions()
        open("Raporlar")
        // First this month's expenses (5 500) and all expenses (6 000). Then each category's total
        // with its "Bu ay" part: market 2 000 with 1 500, and rent 4 000 with 4 000.
        assertShown("₺5.500,00", "₺6.000,00", "₺2.000,00", "Bu ay: ₺1.500,00", "₺4.000,00", "Bu ay: ₺4.000,00")
        // Opening the market category must list entries from both months and none from rent.
        open("🛒 Market")
        assertShown("Haftalık market", "Geçen ay market")
        compose.onNodeWithText("Kira").assertDoesNotExist()
    }

    @Test
    fun withoutTransactionsBothShowTheirEmptyState() {
        // No seed block, so the database starts empty.
        launchApp()
        open("İstatistik")
        assertShown("Henüz veri yok")
        open("Raporlar")
        assertShown("Henüz gider kaydı yok. Rapor için gider ekleyin.")
    }
}
