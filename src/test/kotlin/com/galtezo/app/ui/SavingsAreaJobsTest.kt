/*
 * Tests savings areas, which count the spending avoided on a habit such as smoking, together with
 * the DialogLayout idling resource that keeps Compose dialogs laid out under Robolectric. The UI
 * tests create, edit, pause, resume and delete areas, then check the repository and the alarms
 * MilestoneNotificationScheduler leaves in the shadow AlarmManager. Pausing and deleting cancel
 * all of those alarms, and resuming schedules only the milestones still ahead. The last test calls
 * calculateSavingsForArea directly to pin down how it counts days, prices deviations and floors
 * results at zero.
 */
package com.galtezo.app.ui

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.galtezo.app.AppTestBase
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.model.SavingsDeviation
import com.galtezo.app.model.SmokingMilestone
import com.galtezo.app.notification.MilestoneNotificationScheduler
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Under Robolectric a dialog window's Compose content keeps a pending measure after each change,
 * so Compose never idles. Registered with Espresso, which Compose's idle loop polls every round,
 * this lays out every Compose root by hand.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal object DialogLayout : IdlingResource {
    override fun getName() = "DialogLayout"
    /**
     * No callback is kept, because isIdleNow always reports idle. The resource exists for the
     * layout pass it runs each time it is polled.
     */
    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
    override fun isIdleNow(): Boolean {
        // Reaches the platform's list of window roots through reflection. Dialog windows are
        // separate roots that cannot be reached from the activity's view tree.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        // mViews holds the root view of every attached window, both the activity's and those of
        // dialogs.
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        fun layOut(view: View) {
            // Runs any pending measure and layout on each Compose root found. The recursion
            // through view groups reaches roots that sit below a window's top view.
            if (view is ViewRootForTest) view.measureAndLayoutForTest()
            if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
        }
        windows.forEach { layOut(it as View) }
        // Returning true lets the wait continue. The layout done above is what allows Compose
        // itself to settle.
        return true
    }
}

class SavingsAreaJobsTest : AppTestBase() {
    private val areas by lazy { SavingsAreaRepository(database) }
    /**
     * A getter, so each access reads the AlarmManager shadow again and sees the alarms as they are
     * now.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val today get() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

    /**
     * One unit a day at 10 each, so each whole day saves 10 before deviations.
     */
    private fun area(startDate: LocalDate) = SavingsArea(
        name = "Sigarasız Hayat", category = SavingsCategory.SIGARA, icon = "🚭", unitName = "paket", unitPrice = 10.0,
        consumptionAmount = 1.0, consumptionPeriod = RecurringPeriod.DAILY, startDate = startDate,
        lastMilestoneDay = 365, createdAt = startDate
    )

    private fun text(t: String) = compose.onNodeWithText(t)

    /** The area list reaches the screen through a flow collected off the main thread. */
    private fun waitFor(t: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun layOutDialogs() {
        IdlingRegistry.getInstance().register(DialogLayout)
    }

    @After
    fun stopLayingOutDialogs() {
        IdlingRegistry.getInstance().unregister(DialogLayout)
    }

    private fun openAreasTab() {
        // Areas live on a second tab inside Hedefler.
        text("Hedefler").performClick()
        text("Tasarruflarım").performClick()
    }

    @Test
    fun createSmokingAreaRefusesEmptyValuesCelebratesAndSchedulesMilestones() {
        launchApp()
        openAreasTab()
        text("Yeni Tasarruf Ekle").performClick()
        // Each save reports the first missing or invalid field, in this order: category, unit
        // price, then a consumption of 0. No area is stored until all three pass.
        text("Kaydet").performScrollTo().performClick()
        text("Lütfen bir kategori seçin").assertExists()
        text("🚭 Sigara").performClick()
        text("Kaydet").performScrollTo().performClick()
        text("Lütfen geçerli bir birim fiyatı girin").assertExists()
        // A decimal comma is accepted: "85,5" is stored as 85.5.
        text("Birim Fiyatı (₺)").performTextInput("85,5")
        text("Tüketim Miktarı").performTextInput("0")
        text("Kaydet").performScrollTo().performClick()
        text("Lütfen geçerli bir tüketim miktarı girin").assertExists()
        text("Tüketim Miktarı").performTextReplacement("1")
        text("Kaydet").performScrollTo().performClick()

        // A successful save shows a celebration dialog before returning to the list.
        text("Harika Bir Karar!").assertExists()
        val saved = areas.getAllSavingsAreasOnce().single()
        // Picking the smoking category fills the name "Sigara" and the unit "paket" without them
        // being typed. The price and amount come from the fields.
        assertEquals(listOf("Sigara", "paket", 85.5, 1.0, RecurringPeriod.DAILY),
            listOf(saved.name, saved.unitName, saved.unitPrice, saved.consumptionAmount, saved.consumptionPeriod))
        // Creating the area schedules one alarm for every smoking milestone.
        assertEquals(SmokingMilestone.ALL_MILESTONES.size, alarms.scheduledAlarms.size)

        // Firing the first alarm's broadcast posts its notification.
        val first = alarms.scheduledAlarms.minBy { it.triggerAtMs }
        // Sending the earliest alarm's PendingIntent delivers its broadcast. Idling the main
        // looper lets the receiver run and post.
        first.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Exactly one notification results, carrying the first milestone's title.
        assertEquals("🌱 İlk 20 dakika!", shadowOf(posted).contentTitle)

        // Dismissing the celebration returns to the list, where the new area appears through its
        // flow.
        text("Hadi be!").performClick()
        waitFor("Sigara")
        text("Yeni Tasarruf Ekle").assertExists()
    }

    @Test
    fun areaDetailAddsDeviationPausesResumesAndDeletes() {
        // Started ten days ago, so the detail screen shows "10 gün".
        val start = today.minus(DatePeriod(days = 10))
        val id = areas.insertSavingsArea(area(start))
        launchApp()
        // Alarms are scheduled here directly, so pausing and deleting have something to cancel.
        MilestoneNotificationScheduler(context).scheduleSmokingMilestones(id, areas.getAllSavingsAreasOnce().single().getStartInstant(), "x")
        openAreasTab()
        text("Sigarasız Hayat").performClick()
        text("10 gün").assertExists()

        text("Sapma Ekle").performClick()
        // Adding a deviation with an empty amount is refused with a message.
        text("Ekle").performClick()
        text("Lütfen geçerli bir miktar girin").assertExists()
        text("Miktar (paket)").performTextInput("2")
        text("Not (isteğe bağlı)").performTextInput("düğün")
        text("Ekle").performClick()
        assertEquals(listOf(2.0 to "düğün"), areas.getDeviationsBySavingsAreaIdOnce(id).map { it.amount to it.note })
        // Ten days at 10 a day is 100 gross. Two packs at 10 each cost 20, which leaves 80 net.
        text("₺80,00").assertExists()
        text("₺20,00").assertExists()

        text("Duraklat").performClick()
        waitFor("Devam Ettir")
        assertFalse(areas.getSavingsAreaByIdOnce(id)!!.isActive)
        // Pausing cancels every milestone alarm.
        assertEquals(0, alarms.scheduledAlarms.size)
        text("Devam Ettir").performClick()
        assertTrue(areas.getSavingsAreaByIdOnce(id)!!.isActive)
        // Resuming schedules only milestones still ahead. The elapsed time is given in minutes: 10
        // × 24 × 60 + 1 = 14401, one minute past the tenth day.
        assertEquals(SmokingMilestone.getUpcomingMilestones(10L * 24 * 60 + 1).size, alarms.scheduledAlarms.size)

        // Deleting needs confirmation. It removes the area and all of its alarms, and leaves the
        // goals tab empty.
        text("Alanı Sil").performScrollTo().performClick()
        text("Sil").performClick()
        assertTrue(areas.getAllSavingsAreasOnce().isEmpty())
        assertEquals(0, alarms.scheduledAlarms.size)
        text("Yeni Hedef Oluştur").assertExists()
    }

    @Test
    fun areaListEditsPausesAndDeletes() {
        val id = areas.insertSavingsArea(area(today.minus(DatePeriod(days = 3))))
        launchApp()
        MilestoneNotificationScheduler(context).scheduleSmokingMilestones(id, areas.getAllSavingsAreasOnce().single().getStartInstant(), "x")
        openAreasTab()
        // The row in the list has its own edit, pause and delete controls. Delete asks "Evet, Sil"
        // before removing anything.
        text("Düzenle").performClick()
        text("Ad").performTextReplacement("Temiz Nefes")
        text("Kaydet").performClick()
        assertEquals("Temiz Nefes", areas.getSavingsAreaByIdOnce(id)!!.name)

        text("Duraklat").performClick()
        assertFalse(areas.getSavingsAreaByIdOnce(id)!!.isActive)
        // Pausing from the list cancels alarms just as pausing from the detail screen does.
        assertEquals(0, alarms.scheduledAlarms.size)

        text("Sil").performClick()
        text("Evet, Sil").performClick()
        assertTrue(areas.getAllSavingsAreasOnce().isEmpty())
    }

    @Test
    fun savingsCalculationCountsWholeDaysAndPricesDeviationsAtUnitPrice() {
        // Two units a week at 20 each is 40 a week.
        val weekly = area(today.minus(DatePeriod(days = 14))).copy(unitPrice = 20.0, consumptionAmount = 2.0, consumptionPeriod = RecurringPeriod.WEEKLY)
        val id = areas.insertSavingsArea(weekly)
        areas.insertDeviation(SavingsDeviation(savingsAreaId = id, date = today, amount = 1.5))
        // Fourteen days count as two whole weeks, so gross savings are 80. A deviation of 1.5
        // units at 20 costs 30, so net is 50. At 20 a unit, 50 is 2.5 units not consumed.
        val calc = areas.calculateSavingsForArea(weekly.copy(id = id))
        assertEquals(14, calc.totalDays)
        assertEquals(80.0, calc.grossSavings, 1e-9)
        assertEquals(30.0, calc.totalDeviationCost, 1e-9)
        assertEquals(50.0, calc.netSavings, 1e-9)
        assertEquals(2.5, calc.unitsNotConsumed, 1e-9)

        // Deviations beyond the savings floor both figures at zero; a future start counts no days.
        areas.insertDeviation(SavingsDeviation(savingsAreaId = id, date = today, amount = 10.0))
        // 11.5 units deviated cost 230, more than the 80 gross, so net savings and units both stop
        // at 0 instead of going negative.
        val over = areas.calculateSavingsForArea(weekly.copy(id = id))
        assertEquals(0.0 to 0.0, over.netSavings to over.unitsNotConsumed)
        // A start three days ahead counts 0 days rather than a negative number.
        assertEquals(0, areas.calculateSavingsForArea(area(today.plus(DatePeriod(days = 3)))).totalDays)
    }
}
