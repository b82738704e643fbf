/*
 * Gives UI tests a shared setup. The two ordered rules prepare the host, and then a test seeds
 * data and calls launchApp or launchFresh before it asserts. launchApp writes the settings rows
 * before the launch, so MainActivity reads them from the same database file when it starts. The
 * scenario is closed after every test.
 */
package com.galtezo.app

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.DatabaseDriverFactory
import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.db.BudgetDatabase
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Base of the tests that drive the app through MainActivity, as the host starts it. Each test
 * runs on a fresh app data folder. [database] is a second connection to the app's database file,
 * for seeding before the launch and for reading what the screens stored.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    /**
     * The host's part: the manifest's content provider that Compose resources need, and a fresh
     * FileProvider path cache, as a new process has (each test gets a new data folder).
     */
    @get:Rule(order = 0)
    val contentProvider = object : ExternalResource() {
        // The field is read with a null receiver, so it is a static map shared by every test in
        // the JVM. Clearing it before each test is what gives the fresh cache.
        override fun before() {
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            Robolectric.setupContentProvider(
                AndroidContextProvider::class.java, "com.galtezo.app.resources.AndroidContextProvider"
            )
        }
    }

    /**
     * Order 1 makes the compose rule start only after the content provider has been set up.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    protected val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * The connection is lazy, so it opens only when a test or launchApp first uses it, after the
     * rules have run.
     */
    protected val database: BudgetDatabase by lazy { BudgetDatabase(DatabaseDriverFactory(context).createDriver()) }
    protected var scenario: ActivityScenario<MainActivity>? = null

    /** Starts MainActivity as a fresh install would be, without seeding anything. */
    protected fun launchFresh() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /**
     * Starts MainActivity past the first launch (assistant named, disclaimer accepted). With the
     * assistant off no message covers the screen; [seed] runs on [database] before the start.
     */
    protected fun launchApp(assistantEnabled: Boolean = false, seed: BudgetDatabase.() -> Unit = {}) {
        SelmaSettingsRepository(database).apply {
            markOnboardingSeen()
            updateEnabled(assistantEnabled)
        }
        AppSettingsRepository(database).acceptDisclaimer()
        // Seeding runs after the settings writes and before the launch, so the activity's first
        // read already sees both.
        database.seed()
        launchFresh()
    }

    protected fun activity(): MainActivity {
        var activity: MainActivity? = null
        // onActivity runs the block before returning, so activity is set by the time it is read.
        // Calling this before any launch fails on the first !!.
        scenario!!.onActivity { activity = it }
        return activity!!
    }

    @After
    fun closeScenario() {
        scenario?.close()
    }
}
