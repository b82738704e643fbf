/*
 * Tests the Settings screen: budget limit, theme, assistant choice and premium lock, clearing
 * transactions, export and import of zipped CSVs, the feedback mail intent, and the information
 * screens. openSettings seeds the database, launches and opens Settings, and tap scrolls to a
 * control and waits for idle. Started intents are read from the activity's shadow. The import
 * picker is answered by registering a zip under a content URI with the shadow ContentResolver and
 * then delivering a result. The theme is checked by drawing the window to a bitmap and averaging
 * its brightness, which needs native graphics mode.
 */
package com.galtezo.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.export.CsvFileNames
import com.galtezo.app.export.ExportData
import com.galtezo.app.export.toCsvMap
import com.galtezo.app.model.*
import com.galtezo.app.util.SelmaManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class SettingsJobsTest : AppTestBase() {
    private val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    /**
     * One expense dated today. It is used as seed data and is looked for by its description "Süt"
     * in the export.
     */
    private val market = Transaction(type = TransactionType.EXPENSE, amount = 42.5, category = Category.MARKET,
        description = "Süt", date = today, paymentMethod = PaymentMethod.CASH)

    private fun openSettings(seed: BudgetDatabase.() -> Unit = {}) {
        launchApp(seed = seed)
        compose.onNodeWithContentDescription("Ayarlar").performClick()
        // Waits for idle so that the Settings content has settled before the next lookup.
        compose.waitForIdle()
    }

    private fun tap(text: String) {
        compose.onNodeWithText(text).performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** Waits for a node that a database flow brings to the screen. */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Builds a zip in memory with one entry per map key, holding the value's text encoded as
     * UTF-8.
     */
    private fun zipOf(files: Map<String, String>) = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip -> files.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) } }
    }.toByteArray()

    /** Picks [zip] in the file picker the import button opened. */
    private fun pickInImport(zip: ByteArray) {
        tap("Verileri İçe Aktar")
        // The import button must have started ACTION_OPEN_DOCUMENT for a result. That pending
        // request is answered below.
        val request = shadowOf(activity()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        val uri = Uri.parse("content://test/yedek.zip")
        // The shadow resolver serves the zip bytes when the app opens this URI.
        shadowOf(context.contentResolver).registerInputStream(uri, zip.inputStream())
        // Delivers RESULT_OK with the URI, as if that file had been picked.
        shadowOf(activity()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
    }

    /** Mean brightness (0..1) of the drawn window, or of its lowest [part] (the bottom bar). */
    private fun brightness(part: Double = 1.0): Double {
        // Written inside onActivity, which runs the block on the main thread before returning, so
        // the value is set by the time it is returned.
        var mean = 0.0
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Skips all rows above the sampled part. For part 0.1 on a window 2000 pixels tall,
            // top is 1800, so the last 200 rows are read.
            val top = (bitmap.height * (1 - part)).toInt()
            val pixels = IntArray(bitmap.width * (bitmap.height - top)).also { bitmap.getPixels(it, 0, bitmap.width, 0, top, bitmap.width, bitmap.height - top) }
            // A pixel's brightness is its RGB sum over 765, the sum for pure white, so black is 0
            // and white is 1.
            mean = pixels.map { (Color.red(it) + Color.green(it) + Color.blue(it)) / 765.0 }.average()
        }
        return mean
    }

    @Test
    fun generalBudgetLimitIsSetAndNonPositiveRefused() {
        openSettings()
        val field = compose.onNodeWithText("Aylık limit (₺)")
        field.performTextInput("0")
        tap("Limiti Kaydet")
        compose.onNodeWithText("Geçerli bir tutar girin").assertExists()
        // Cleared first, because performTextInput would add to the "0" already in the field.
        field.performTextClearance()
        field.performTextInput("5000")
        tap("Limiti Kaydet")
        // The current limit shows in Turkish format, with a dot for thousands and a comma for
        // decimals.
        waitFor(hasText("Mevcut limit: ₺5.000,00"))
        assertEquals(listOf(null to 5000.0),
            runBlocking { BudgetLimitRepository(database).getAllBudgetLimits().first() }.map { it.category to it.monthlyLimit })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themeChoiceIsStoredLowerCaseAndApplied() {
        openSettings()
        // The window starts light. Choosing "Koyu" stores the lower-case "dark" and darkens it.
        assertTrue(brightness() > 0.5)
        tap("Koyu")
        assertEquals("dark", AppSettingsRepository(database).getThemeModeOnce())
        compose.waitUntil { brightness() < 0.5 }
        compose.onNodeWithText("Ana Sayfa").performClick()
        // After moving to Home, the whole window and its bottom tenth (the bottom bar) must both
        // be dark.
        compose.waitUntil { brightness() < 0.5 && brightness(part = 0.1) < 0.5 }
        compose.onNodeWithContentDescription("Ayarlar").performClick()
        tap("Sistem")
        assertEquals("system", AppSettingsRepository(database).getThemeModeOnce())
        // "Sistem" is stored as "system". The window is light again, so the default system theme
        // here is light.
        compose.waitUntil { brightness() > 0.5 }
    }

    @Test
    fun premiumAssistantIsLockedAndAssistantSwitchesOn() {
        openSettings()
        // The premium assistant's option is disabled while locked. Clicking it anyway leaves the
        // default assistant selected, as the stored id below shows.
        compose.onNodeWithText("Selma").performScrollTo().assertIsNotEnabled()
        tap("Selma")
        tap("Asistan Aktif")
        waitFor(hasText("Asistan Aktif") and isOn())
        with(SelmaSettingsRepository(database).getSettings()) {
            assertEquals("yigit", selectedAssistantId)
            assertTrue(enabled)
        }
    }

    @Test
    fun assistantTurnedOffWhileAMessageWaitsShowsNothing() {
        // Uses SelmaManager directly with onboarding marked seen and the assistant enabled. The UI
        // is not launched.
        val selma = SelmaManager(SelmaSettingsRepository(database).apply { markOnboardingSeen(); updateEnabled(true) })
        selma.showMessage(SelmaContext.GOAL_CREATED, mapOf("goalName" to "Tatil"), delayMs = 500)
        // Disabling during the 500 ms delay must drop the pending message. The 1 s sleep lets the
        // delay pass before the check.
        selma.setEnabled(false)
        Thread.sleep(1_000)
        assertNull(selma.currentMessage.value)
    }

    @Test
    fun premiumAssistantCanBePickedOnceUnlocked() {
        // Unlocking premium in the seed makes the option selectable, and choosing it stores
        // "selma".
        openSettings { SelmaSettingsRepository(this).setPremiumUnlocked(true) }
        tap("Selma")
        compose.waitUntil { SelmaSettingsRepository(database).getSettings().selectedAssistantId == "selma" }
        compose.onNodeWithText("Premium aktif").assertExists()
    }

    @Test
    fun clearAllTransactionsOnlyAfterConfirmation() {
        openSettings { TransactionRepository(this).insertTransaction(market) }
        tap("Tüm İşlemleri Sil")
        // Cancelling keeps the single transaction. Only the confirmed "Sil" removes it.
        compose.onNodeWithText("İptal").performClick()
        compose.waitForIdle()
        assertEquals(1, TransactionRepository(database).getAllTransactionsOnce().size)
        tap("Tüm İşlemleri Sil")
        compose.onNodeWithText("Sil").performClick()
        compose.waitUntil { TransactionRepository(database).getAllTransactionsOnce().isEmpty() }
    }

    @Test
    fun exportWritesZipOfCsvsAndOpensShareChooser() {
        openSettings { TransactionRepository(this).insertTransaction(market) }
        tap("Verileri Dışa Aktar")
        // Export leaves exactly one zip in the exports folder of the cache directory. Its entries
        // are read into a map from name to text.
        val zip = File(context.cacheDir, "exports").listFiles()!!.single()
        val files = ZipInputStream(zip.inputStream()).use { z ->
            generateSequence { z.nextEntry }.associate { it.name to z.bufferedReader().readText() }
        }
        assertTrue(files.getValue(CsvFileNames.TRANSACTIONS).contains("Süt"))
        // The zip is shared through a chooser that wraps an ACTION_SEND of type application/zip.
        val chooser = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("application/zip", share.type)
    }

    @Test
    fun importOfExportZipRestoresDataIntoEmptyApp() {
        // Ids link the records inside the export: the transaction points to category 7, and the
        // deposit points to goal 2.
        val category = CustomCategory(id = 7, name = "Kira", emoji = "🏘️", type = TransactionType.INCOME, createdAt = today)
        val rent = Transaction(id = 3, type = TransactionType.INCOME, amount = 1200.0, category = Category.CUSTOM_INCOME,
            customCategoryId = 7, description = "Ocak kirası", date = today, paymentMethod = PaymentMethod.BANK_TRANSFER)
        val goal = SavingsGoal(id = 2, name = "Tatil", targetAmount = 1000.0, savedAmount = 150.0,
            planType = SavingsPlanType.entries.first(), createdAt = today)
        val export = ExportData(transactions = listOf(rent), savingsGoals = listOf(goal),
            deposits = listOf(Deposit(id = 4, goalId = 2, amount = 150.0, date = today)), customCategories = listOf(category))
        openSettings()
        // The import holds four records: one category, one transaction, one goal and one deposit.
        pickInImport(zipOf(export.toCsvMap()))

        compose.onNodeWithText("4 kayıt içe aktarıldı").performScrollTo()
        val newCategory = CustomCategoryRepository(database).getAllCustomCategoriesOnce().single()
        // Rows get new ids on import, so the expected values copy them in. The transaction's
        // customCategoryId must be remapped to the category's new id.
        assertEquals(category.copy(id = newCategory.id), newCategory)
        val tx = TransactionRepository(database).getAllTransactionsOnce().single()
        assertEquals(rent.copy(id = tx.id, customCategoryId = newCategory.id), tx)
        // The goal's saved amount of 150 survives the import.
        assertEquals(150.0, SavingsGoalRepository(database).getAllGoalsOnce().single().savedAmount, 0.0)
    }

    @Test
    fun importOfOtherZipShowsErrors() {
        openSettings()
        // A zip without any of the expected CSV names imports nothing. The message starts with
        // zero records followed by error text.
        pickInImport(zipOf(mapOf("notlar.csv" to "alışveriş listesi")))
        compose.onNodeWithText("0 kayıt içe aktarıldı, ", substring = true).performScrollTo()
        assertTrue(TransactionRepository(database).getAllTransactionsOnce().isEmpty())
    }

    @Test
    fun feedbackOpensMailChooser() {
        openSettings()
        tap("Geri Bildirim Gönder")
        val chooser = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail is an ACTION_SENDTO with a bare "mailto:" URI, wrapped in a chooser.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
    }

    @Test
    fun premiumStaysLockedAfterBuyAndRestore() {
        openSettings()
        // Neither pressing buy nor pressing restore may unlock premium. The lock label stays, and
        // the premium assistant stays disabled.
        tap("Premium Satın Al (₺ 34.99)")
        tap("Satın Alımları Geri Yükle")
        compose.onNodeWithText("🔒 Premium kilitli").assertExists()
        compose.onNodeWithText("Selma").assertIsNotEnabled()
        assertFalse(SelmaSettingsRepository(database).isPremiumUnlocked())
    }

    @Test
    fun aboutLicencesAndLegalScreensOpenAndGoBack() {
        openSettings()
        // Each link opens a screen whose expected text is checked. "Geri" must then return to the
        // Settings title before the next link is tried.
        listOf(
            "Hakkında" to "📱 Uygulama Bilgisi",
            "Açık Kaynak Lisansları" to "Jetpack Compose",
            "Gizlilik Politikası" to "Mali Detay Gizlilik Politikası ve KVKK Aydınlatma Metni",
            "Kullanım Koşulları" to "Mali Detay Kullanım Koşulları ve Yaptırımları",
            "KVKK Aydınlatma Metni" to "6698 SAYILI KİŞİSEL VERİLERİN KORUNMASI KANUNU AYDINLATMA METNİ"
        ).forEach { (link, content) ->
            tap(link)
            compose.onNodeWithText(content).assertExists()
            compose.onNodeWithContentDescription("Geri").performClick()
            compose.waitForIdle()
            compose.onNodeWithText("⚙️ Ayarlar").assertExists()
        }
        // After the loop, Home must still be reachable from the bottom bar.
        compose.onNodeWithText("Ana Sayfa").performClick()
        compose.onNodeWithText("Bütçem").assertExists()
    }
}
