/*
 * Implements BudgetDatabase on a single SqlDriver: each query object and the transaction support
 * inherited from TransacterImpl use that same driver, so statements from any of them can run
 * inside one transaction. The nested Schema creates eleven tables in one pass and reports version
 * 1, while its migrate step runs nothing. Callers reach both through the two
 * KClass<BudgetDatabase> extensions at the end. The tables must exist on a driver, for example
 * through schema.create, before the query objects from newInstance can use them.
 */
package com.galtezo.app.db.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.galtezo.app.db.AppSettingsQueries
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.BudgetLimitQueries
import com.galtezo.app.db.CustomCategoryQueries
import com.galtezo.app.db.CustomSavingsCategoryQueries
import com.galtezo.app.db.DepositQueries
import com.galtezo.app.db.RecurringTransactionQueries
import com.galtezo.app.db.SavingsAreaQueries
import com.galtezo.app.db.SavingsGoalQueries
import com.galtezo.app.db.SelmaSettingsQueries
import com.galtezo.app.db.TransactionQueries

import kotlin.reflect.KClass

/**
 * The driver is only a constructor parameter, not a stored property, so it is used here to build
 * the query objects and the transacter and is kept only inside them.
 */
internal class BudgetDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), BudgetDatabase {
  /**
   * Each query object is built eagerly when the database is constructed, and all of them wrap the
   * same driver passed above.
   */
  public override val appSettingsQueries: AppSettingsQueries = AppSettingsQueries(driver)

  public override val budgetLimitQueries: BudgetLimitQueries = BudgetLimitQueries(driver)

  public override val customCategoryQueries: CustomCategoryQueries = CustomCategoryQueries(driver)

  public override val customSavingsCategoryQueries: CustomSavingsCategoryQueries =
      CustomSavingsCategoryQueries(driver)

  public override val depositQueries: DepositQueries = DepositQueries(driver)

  public override val recurringTransactionQueries: RecurringTransactionQueries =
      RecurringTransactionQueries(driver)

  public override val savingsAreaQueries: SavingsAreaQueries = SavingsAreaQueries(driver)

  public override val savingsGoalQueries: SavingsGoalQueries = SavingsGoalQueries(driver)

  public override val selmaSettingsQueries: SelmaSettingsQueries = SelmaSettingsQueries(driver)

  public override val transactionQueries: TransactionQueries = TransactionQueries(driver)

  /**
   * Schema is a singleton with no state, so the extension property below hands out the same
   * instance every time.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Only one schema version exists, which is why migrate below has no steps to run.
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The null identifier keeps the statement out of the driver's statement cache, and the 0 and
      // null declare that no parameters are bound. Only this table and SelmaSettingsEntity use IF
      // NOT EXISTS, so these two statements also succeed on a database that already holds the
      // table.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS AppSettingsEntity (
          |    key TEXT NOT NULL PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0, null)
      // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
      // deleted. The category column is nullable.
      driver.execute(null, """
          |CREATE TABLE BudgetLimitEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    category TEXT,
          |    monthlyLimit REAL NOT NULL,
          |    warningThreshold REAL NOT NULL DEFAULT 0.8
          |)
          """.trimMargin(), 0, null)
      driver.execute(null, """
          |CREATE TABLE CustomCategoryEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    name TEXT NOT NULL,
          |    emoji TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    createdAt TEXT NOT NULL
          |)
          """.trimMargin(), 0, null)
      driver.execute(null, """
          |CREATE TABLE CustomSavingsCategoryEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    name TEXT NOT NULL,
          |    icon TEXT NOT NULL,
          |    defaultUnitName TEXT NOT NULL,
          |    defaultPeriod TEXT NOT NULL,
          |    createdAt TEXT NOT NULL
          |)
          """.trimMargin(), 0, null)
      // This foreign key names SavingsGoalEntity before that table is created. SQLite checks
      // foreign key targets when rows are written, not at CREATE time, so this creation order
      // works.
      driver.execute(null, """
          |CREATE TABLE DepositEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    goalId INTEGER NOT NULL,
          |    amount REAL NOT NULL,
          |    date TEXT NOT NULL,
          |    note TEXT,
          |    FOREIGN KEY (goalId) REFERENCES SavingsGoalEntity(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0, null)
      driver.execute(null, """
          |CREATE TABLE RecurringTransactionEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    type TEXT NOT NULL,
          |    amount REAL NOT NULL,
          |    category TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    paymentMethod TEXT NOT NULL,
          |    period TEXT NOT NULL,
          |    startDate TEXT NOT NULL,
          |    nextDueDate TEXT NOT NULL,
          |    isActive INTEGER NOT NULL DEFAULT 1,
          |    lastGeneratedDate TEXT
          |)
          """.trimMargin(), 0, null)
      // linkedGoalId is declared with ON DELETE SET NULL, so deleting a goal keeps the savings
      // area and only clears the link. startTime falls back to midnight when no value is given.
      driver.execute(null, """
          |CREATE TABLE SavingsAreaEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    name TEXT NOT NULL,
          |    category TEXT NOT NULL,
          |    icon TEXT NOT NULL,
          |    unitName TEXT NOT NULL,
          |    unitPrice REAL NOT NULL,
          |    consumptionAmount REAL NOT NULL,
          |    consumptionPeriod TEXT NOT NULL,
          |    startDate TEXT NOT NULL,
          |    startTime TEXT NOT NULL DEFAULT '00:00:00',
          |    targetEndDate TEXT,
          |    linkedGoalId INTEGER,
          |    isActive INTEGER NOT NULL DEFAULT 1,
          |    lastMilestoneDay INTEGER NOT NULL DEFAULT 0,
          |    createdAt TEXT NOT NULL,
          |    FOREIGN KEY (linkedGoalId) REFERENCES SavingsGoalEntity(id) ON DELETE SET NULL
          |)
          """.trimMargin(), 0, null)
      // Deviation rows are declared to cascade away with their savings area. No query object above
      // covers this table.
      driver.execute(null, """
          |CREATE TABLE SavingsDeviationEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    savingsAreaId INTEGER NOT NULL,
          |    date TEXT NOT NULL,
          |    amount REAL NOT NULL,
          |    note TEXT,
          |    FOREIGN KEY (savingsAreaId) REFERENCES SavingsAreaEntity(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0, null)
      // Flags such as isCompleted use INTEGER 0 or 1 because SQLite has no boolean type. Progress
      // counters such as savedAmount and lastMilestonePercent start at 0.
      driver.execute(null, """
          |CREATE TABLE SavingsGoalEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    name TEXT NOT NULL,
          |    photoPath TEXT,
          |    targetAmount REAL NOT NULL,
          |    savedAmount REAL NOT NULL DEFAULT 0,
          |    planType TEXT NOT NULL,
          |    targetDate TEXT,
          |    periodicAmount REAL,
          |    periodicType TEXT,
          |    lastMilestonePercent INTEGER NOT NULL DEFAULT 0,
          |    createdAt TEXT NOT NULL,
          |    isCompleted INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0, null)
      // The id defaults to 1 and is the primary key, so inserts that omit it all target the same
      // single row.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS SelmaSettingsEntity (
          |    id INTEGER NOT NULL PRIMARY KEY DEFAULT 1,
          |    assistantName TEXT NOT NULL DEFAULT 'Yiğit',
          |    enabled INTEGER NOT NULL DEFAULT 1,
          |    hasSeenOnboarding INTEGER NOT NULL DEFAULT 0,
          |    shownMessageIds TEXT NOT NULL DEFAULT '',
          |    selectedAssistantId TEXT NOT NULL DEFAULT 'yigit',
          |    premiumUnlocked INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0, null)
      // customCategoryId and recurringTemplateId are plain integer columns with no foreign key.
      // Deleting a custom category or a recurring template therefore leaves these values
      // unchanged.
      driver.execute(null, """
          |CREATE TABLE TransactionEntity (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    type TEXT NOT NULL,
          |    amount REAL NOT NULL,
          |    category TEXT NOT NULL,
          |    customCategoryId INTEGER DEFAULT NULL,
          |    description TEXT NOT NULL,
          |    date TEXT NOT NULL,
          |    paymentMethod TEXT NOT NULL,
          |    isRecurring INTEGER NOT NULL DEFAULT 0,
          |    recurringPeriod TEXT,
          |    recurringTemplateId INTEGER DEFAULT NULL,
          |    receiptPhotoPath TEXT DEFAULT NULL
          |)
          """.trimMargin(), 0, null)
      // QueryResult.Unit is a value result, which matches the synchronous QueryResult.Value type
      // declared by the schema.
      return QueryResult.Unit
    }

    // Returns immediately without using the driver, the version numbers or the callbacks.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}

/**
 * Lets callers write BudgetDatabase::class.schema without naming the internal implementation
 * class.
 */
public val KClass<BudgetDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = BudgetDatabaseImpl.Schema

/**
 * Each call wraps the given driver in a new implementation, with a fresh set of query objects.
 */
public fun KClass<BudgetDatabase>.newInstance(driver: SqlDriver): BudgetDatabase =
    BudgetDatabaseImpl(driver)
