/*
 * Builds the Android SQLite driver for the budget database file and attaches a callback that
 * prepares every connection it opens. Foreign keys are turned on during configuration, before any
 * other statement runs. On each open, after the base callback's handling, a fixed sequence of
 * repeatable statements creates side tables, adds columns that older installs lack, seeds the
 * single settings row and rewrites some stored settings. Each statement has its own try/catch, so
 * one that fails, such as adding a column that already exists, does not stop the ones after it.
 */
package com.galtezo.app.data

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.galtezo.app.db.BudgetDatabase

class DatabaseDriverFactory(private val context: Context) {
    /**
     * Each call builds a separate driver, and its callback runs the statements below every time
     * that driver opens the database.
     */
    fun createDriver(): SqlDriver {
        return AndroidSqliteDriver(
            schema = BudgetDatabase.Schema,
            context = context,
            name = "budget.db",
            callback = object : AndroidSqliteDriver.Callback(BudgetDatabase.Schema) {
                // The schema's ON DELETE CASCADE / SET NULL clauses only act with foreign keys on.
                override fun onConfigure(db: SupportSQLiteDatabase) {
                    // onConfigure runs before create, upgrade and open, so the constraints also
                    // apply to every statement in onOpen.
                    db.setForeignKeyConstraintsEnabled(true)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    // The base open handling runs first, and only then the added statements.
                    super.onOpen(db)
                    // Uygulama yan tablolarını her açılışta IF NOT EXISTS ile garantiye al.
                    // ALTER TABLE'lar kolon zaten varsa hata verir; try-catch ile yutulur.
                    try { db.execSQL("ALTER TABLE TransactionEntity ADD COLUMN customCategoryId INTEGER DEFAULT NULL") } catch (_: Exception) {}
                    try { db.execSQL("CREATE TABLE IF NOT EXISTS CustomCategoryEntity (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    name TEXT NOT NULL,\n    emoji TEXT NOT NULL,\n    type TEXT NOT NULL,\n    createdAt TEXT NOT NULL\n)") } catch (_: Exception) {}
                    // Existing transactions get NULL in the new column, so they read as having no
                    // receipt path.
                    try { db.execSQL("ALTER TABLE TransactionEntity ADD COLUMN receiptPhotoPath TEXT DEFAULT NULL") } catch (_: Exception) {}
                    try { db.execSQL("CREATE TABLE IF NOT EXISTS AppSettingsEntity (\n    key TEXT NOT NULL PRIMARY KEY,\n    value TEXT NOT NULL\n)") } catch (_: Exception) {}
                    // Because foreign keys are on, deleting a goal clears linkedGoalId in its
                    // savings areas and keeps the areas.
                    try { db.execSQL("CREATE TABLE IF NOT EXISTS SavingsAreaEntity (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    name TEXT NOT NULL,\n    category TEXT NOT NULL,\n    icon TEXT NOT NULL,\n    unitName TEXT NOT NULL,\n    unitPrice REAL NOT NULL,\n    consumptionAmount REAL NOT NULL,\n    consumptionPeriod TEXT NOT NULL,\n    startDate TEXT NOT NULL,\n    startTime TEXT NOT NULL DEFAULT '00:00:00',\n    targetEndDate TEXT,\n    linkedGoalId INTEGER,\n    isActive INTEGER NOT NULL DEFAULT 1,\n    createdAt TEXT NOT NULL,\n    FOREIGN KEY (linkedGoalId) REFERENCES SavingsGoalEntity(id) ON DELETE SET NULL\n)") } catch (_: Exception) {}
                    // Deleting a savings area also deletes its deviation rows through ON DELETE
                    // CASCADE. This table is created after SavingsAreaEntity, the table it
                    // references.
                    try { db.execSQL("CREATE TABLE IF NOT EXISTS SavingsDeviationEntity (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    savingsAreaId INTEGER NOT NULL,\n    date TEXT NOT NULL,\n    amount REAL NOT NULL,\n    note TEXT,\n    FOREIGN KEY (savingsAreaId) REFERENCES SavingsAreaEntity(id) ON DELETE CASCADE\n)") } catch (_: Exception) {}
                    // CustomSavingsCategoryRepository reads and writes this table. name carries no
                    // UNIQUE constraint, and createdAt holds the ISO date text that the repository
                    // writes.
                    try { db.execSQL("CREATE TABLE IF NOT EXISTS CustomSavingsCategoryEntity (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    name TEXT NOT NULL,\n    icon TEXT NOT NULL,\n    defaultUnitName TEXT NOT NULL,\n    defaultPeriod TEXT NOT NULL,\n    createdAt TEXT NOT NULL\n)") } catch (_: Exception) {}
                    // Every column except id has a default and id defaults to 1, so the seed
                    // insert that follows only has to supply id.
                    try { db.execSQL("CREATE TABLE IF NOT EXISTS SelmaSettingsEntity (\n    id INTEGER NOT NULL PRIMARY KEY DEFAULT 1,\n    assistantName TEXT NOT NULL DEFAULT 'Yiğit',\n    enabled INTEGER NOT NULL DEFAULT 1,\n    hasSeenOnboarding INTEGER NOT NULL DEFAULT 0,\n    shownMessageIds TEXT NOT NULL DEFAULT '',\n    selectedAssistantId TEXT NOT NULL DEFAULT 'yigit',\n    premiumUnlocked INTEGER NOT NULL DEFAULT 0\n)") } catch (_: Exception) {}
                    // The settings queries only update row 1, so it has to exist.
                    try { db.execSQL("INSERT OR IGNORE INTO SelmaSettingsEntity (id) VALUES (?)", arrayOf(1)) } catch (_: Exception) {}
                    // CREATE IF NOT EXISTS mevcut tabloya kolon eklemez;
                    // bu ALTER'lar mevcut kurulumlarda eksik kolonları ekler.
                    try { db.execSQL("ALTER TABLE SelmaSettingsEntity ADD COLUMN selectedAssistantId TEXT NOT NULL DEFAULT 'yigit'") } catch (_: Exception) {}
                    // When the table was just created with these columns, both ALTERs fail and are
                    // skipped. On an older table they add the columns and fill existing rows with
                    // the defaults.
                    try { db.execSQL("ALTER TABLE SelmaSettingsEntity ADD COLUMN premiumUnlocked INTEGER NOT NULL DEFAULT 0") } catch (_: Exception) {}
                    // 'selma' asistanını seçmiş ve premium açık OLMAYAN kullanıcıları
                    // 'yigit' asistanına çeviriyoruz. Premium kullanıcıları etkilenmez.
                    try {
                        // The WHERE clause reads premiumUnlocked, so this update only works once
                        // that column exists; otherwise it fails and is skipped. Because it runs
                        // on every open, it also reverts any matching selection made since the
                        // previous open.
                        db.execSQL(
                            """
                            UPDATE SelmaSettingsEntity
                            SET selectedAssistantId = 'yigit',
                                assistantName = 'Yiğit'
                            WHERE selectedAssistantId = 'selma'
                              AND premiumUnlocked = 0
                            """.trimIndent()
                        )
                    } catch (_: Exception) {}
                    // Son ulaşılan kilometre taşı günü için kolon.
                    try { db.execSQL("ALTER TABLE SavingsAreaEntity ADD COLUMN lastMilestoneDay INTEGER NOT NULL DEFAULT 0") } catch (_: Exception) {}
                }
            }
        )
    }
}
