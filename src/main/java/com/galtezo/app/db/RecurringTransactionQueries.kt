/*
 * Maps reads and writes on the RecurringTransactionEntity SQLite table to typed Kotlin calls. Four
 * read queries return SQLDelight Query objects, and six write methods run a statement through the
 * driver, then notify listeners on that table. Each read has two forms: one takes a mapper over
 * the eleven columns, and the other plugs the RecurringTransactionEntity constructor into that
 * mapper. So the SELECT column order must match cursor indices 0 to 10. Reads with a bound
 * parameter use private inner Query subclasses that rebind the value on every run, and every write
 * emits the table name so live queries over it re-run.
 */
package com.galtezo.app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * All statements share the one driver given here. Transaction support comes from TransacterImpl,
 * so callers can wrap several calls, such as an insert followed by getLastInsertedRecurringId, in
 * one transaction.
 */
public class RecurringTransactionQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position, from getLong(0) for id through getString(10) for
   * lastGeneratedDate. Every column except lastGeneratedDate is force-unwrapped, so a NULL in any
   * other column throws while that row is mapped. Sorting on nextDueDate is textual, so stored
   * dates sort correctly only if they use a fixed-width year-month-day form. The table name passed
   * here registers the query for change notifications.
   */
  public fun <T : Any> getAllRecurringTransactions(mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    description: String,
    paymentMethod: String,
    period: String,
    startDate: String,
    nextDueDate: String,
    isActive: Long,
    lastGeneratedDate: String?,
  ) -> T): Query<T> = Query(-1_672_619_697, arrayOf("RecurringTransactionEntity"), driver,
      "RecurringTransaction.sq", "getAllRecurringTransactions",
      "SELECT RecurringTransactionEntity.id, RecurringTransactionEntity.type, RecurringTransactionEntity.amount, RecurringTransactionEntity.category, RecurringTransactionEntity.description, RecurringTransactionEntity.paymentMethod, RecurringTransactionEntity.period, RecurringTransactionEntity.startDate, RecurringTransactionEntity.nextDueDate, RecurringTransactionEntity.isActive, RecurringTransactionEntity.lastGeneratedDate FROM RecurringTransactionEntity ORDER BY nextDueDate ASC") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Passes the eleven columns straight into RecurringTransactionEntity in the same order, so each
   * row becomes one entity.
   */
  public fun getAllRecurringTransactions(): Query<RecurringTransactionEntity> =
      getAllRecurringTransactions { id, type, amount, category, description, paymentMethod, period, startDate, nextDueDate, isActive, lastGeneratedDate ->
    RecurringTransactionEntity(
      id,
      type,
      amount,
      category,
      description,
      paymentMethod,
      period,
      startDate,
      nextDueDate,
      isActive,
      lastGeneratedDate
    )
  }

  /**
   * Uses the same columns and positional mapping as getAllRecurringTransactions, but keeps only
   * rows whose isActive is exactly 1. Any other value, not just 0, is excluded.
   */
  public fun <T : Any> getActiveRecurringTransactions(mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    description: String,
    paymentMethod: String,
    period: String,
    startDate: String,
    nextDueDate: String,
    isActive: Long,
    lastGeneratedDate: String?,
  ) -> T): Query<T> = Query(-440_774_386, arrayOf("RecurringTransactionEntity"), driver,
      "RecurringTransaction.sq", "getActiveRecurringTransactions",
      "SELECT RecurringTransactionEntity.id, RecurringTransactionEntity.type, RecurringTransactionEntity.amount, RecurringTransactionEntity.category, RecurringTransactionEntity.description, RecurringTransactionEntity.paymentMethod, RecurringTransactionEntity.period, RecurringTransactionEntity.startDate, RecurringTransactionEntity.nextDueDate, RecurringTransactionEntity.isActive, RecurringTransactionEntity.lastGeneratedDate FROM RecurringTransactionEntity WHERE isActive = 1 ORDER BY nextDueDate ASC") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * Entity form of the active-only query. Rows switched off by deactivateRecurringTransaction
   * never appear here.
   */
  public fun getActiveRecurringTransactions(): Query<RecurringTransactionEntity> =
      getActiveRecurringTransactions { id, type, amount, category, description, paymentMethod, period, startDate, nextDueDate, isActive, lastGeneratedDate ->
    RecurringTransactionEntity(
      id,
      type,
      amount,
      category,
      description,
      paymentMethod,
      period,
      startDate,
      nextDueDate,
      isActive,
      lastGeneratedDate
    )
  }

  /**
   * Delegates to GetRecurringTransactionByIdQuery, so the id is bound as a parameter on each
   * execution instead of being built into the SQL text. Cursor indices follow the same column
   * order as the other reads.
   */
  public fun <T : Any> getRecurringTransactionById(id: Long, mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    description: String,
    paymentMethod: String,
    period: String,
    startDate: String,
    nextDueDate: String,
    isActive: Long,
    lastGeneratedDate: String?,
  ) -> T): Query<T> = GetRecurringTransactionByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * The row's id arrives as id_ so it does not shadow the outer id parameter. Because of the WHERE
   * id = ? filter, both hold the same value for any returned row.
   */
  public fun getRecurringTransactionById(id: Long): Query<RecurringTransactionEntity> =
      getRecurringTransactionById(id) { id_, type, amount, category, description, paymentMethod,
      period, startDate, nextDueDate, isActive, lastGeneratedDate ->
    RecurringTransactionEntity(
      id_,
      type,
      amount,
      category,
      description,
      paymentMethod,
      period,
      startDate,
      nextDueDate,
      isActive,
      lastGeneratedDate
    )
  }

  /**
   * Finds active rows whose nextDueDate is at or before the given string. The comparison is on
   * text, so the cutoff must use the same format as the stored dates. With a cutoff equal to a
   * given day, rows due earlier or on that day match, and rows due later do not.
   */
  public fun <T : Any> getRecurringTransactionsDue(nextDueDate: String, mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    description: String,
    paymentMethod: String,
    period: String,
    startDate: String,
    nextDueDate: String,
    isActive: Long,
    lastGeneratedDate: String?,
  ) -> T): Query<T> = GetRecurringTransactionsDueQuery(nextDueDate) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)
    )
  }

  /**
   * nextDueDate_ is the row's own due date, named to avoid clashing with the cutoff parameter. Its
   * value is always at or before that cutoff.
   */
  public fun getRecurringTransactionsDue(nextDueDate: String): Query<RecurringTransactionEntity> =
      getRecurringTransactionsDue(nextDueDate) { id, type, amount, category, description,
      paymentMethod, period, startDate, nextDueDate_, isActive, lastGeneratedDate ->
    RecurringTransactionEntity(
      id,
      type,
      amount,
      category,
      description,
      paymentMethod,
      period,
      startDate,
      nextDueDate_,
      isActive,
      lastGeneratedDate
    )
  }

  /**
   * last_insert_rowid() is tracked per connection, so it must run on the same connection right
   * after insertRecurringTransaction. No table name is registered, so this query is never re-run
   * when the table changes.
   */
  public fun getLastInsertedRecurringId(): ExecutableQuery<Long> = Query(1_674_429_132, driver,
      "RecurringTransaction.sq", "getLastInsertedRecurringId", "SELECT last_insert_rowid()") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The column list leaves out id, so SQLite assigns it. A null lastGeneratedDate is bound through
   * bindString and stored as NULL.
   */
  public fun insertRecurringTransaction(
    type: String,
    amount: Double,
    category: String,
    description: String,
    paymentMethod: String,
    period: String,
    startDate: String,
    nextDueDate: String,
    isActive: Long,
    lastGeneratedDate: String?,
  ) {
    // The placeholder count of 10 and bind indices 0 to 9 must follow the column list order
    // exactly. Shifting one index would write a value into the wrong column.
    driver.execute(413_991_154,
        """
        |INSERT INTO RecurringTransactionEntity (type, amount, category, description, paymentMethod, period, startDate, nextDueDate, isActive, lastGeneratedDate)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, type)
          bindDouble(1, amount)
          bindString(2, category)
          bindString(3, description)
          bindString(4, paymentMethod)
          bindString(5, period)
          bindString(6, startDate)
          bindString(7, nextDueDate)
          bindLong(8, isActive)
          bindString(9, lastGeneratedDate)
        }
    // Emitting the table name tells every registered query over RecurringTransactionEntity to
    // re-execute and see the new row.
    notifyQueries(413_991_154) { emit ->
      emit("RecurringTransactionEntity")
    }
  }

  /**
   * Rewrites every editable column except startDate and lastGeneratedDate, which keep their stored
   * values. id is bound last, at index 8, to match its place in the WHERE clause. An id with no
   * matching row changes nothing and raises no error, yet listeners are still notified.
   */
  public fun updateRecurringTransaction(
    type: String,
    amount: Double,
    category: String,
    description: String,
    paymentMethod: String,
    period: String,
    nextDueDate: String,
    isActive: Long,
    id: Long,
  ) {
    driver.execute(-1_703_620_862,
        """
        |UPDATE RecurringTransactionEntity
        |SET type = ?, amount = ?, category = ?, description = ?, paymentMethod = ?, period = ?, nextDueDate = ?, isActive = ?
        |WHERE id = ?
        """.trimMargin(), 9) {
          bindString(0, type)
          bindDouble(1, amount)
          bindString(2, category)
          bindString(3, description)
          bindString(4, paymentMethod)
          bindString(5, period)
          bindString(6, nextDueDate)
          bindLong(7, isActive)
          bindLong(8, id)
        }
    notifyQueries(-1_703_620_862) { emit ->
      emit("RecurringTransactionEntity")
    }
  }

  /**
   * Changes only amount. Schedule dates and the active flag stay as they were.
   */
  public fun updateRecurringTransactionAmount(amount: Double, id: Long) {
    driver.execute(-62_307_846,
        """
        |UPDATE RecurringTransactionEntity
        |SET amount = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindDouble(0, amount)
          bindLong(1, id)
        }
    notifyQueries(-62_307_846) { emit ->
      emit("RecurringTransactionEntity")
    }
  }

  /**
   * Advances a row's schedule and records its last generation. Passing null clears
   * lastGeneratedDate. A row keeps matching getRecurringTransactionsDue for a given cutoff until
   * this moves nextDueDate past that cutoff, so skipping this step after generating would return
   * the same row again.
   */
  public fun updateNextDueDate(
    nextDueDate: String,
    lastGeneratedDate: String?,
    id: Long,
  ) {
    driver.execute(1_202_362_606,
        """
        |UPDATE RecurringTransactionEntity
        |SET nextDueDate = ?, lastGeneratedDate = ?
        |WHERE id = ?
        """.trimMargin(), 3) {
          bindString(0, nextDueDate)
          bindString(1, lastGeneratedDate)
          bindLong(2, id)
        }
    notifyQueries(1_202_362_606) { emit ->
      emit("RecurringTransactionEntity")
    }
  }

  /**
   * Soft removal: isActive becomes 0, so the row leaves getActiveRecurringTransactions and
   * getRecurringTransactionsDue but still appears in getAllRecurringTransactions and
   * getRecurringTransactionById.
   */
  public fun deactivateRecurringTransaction(id: Long) {
    driver.execute(-439_961_811,
        """
        |UPDATE RecurringTransactionEntity
        |SET isActive = 0
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindLong(0, id)
        }
    notifyQueries(-439_961_811) { emit ->
      emit("RecurringTransactionEntity")
    }
  }

  /**
   * Removes the row outright. Afterwards getRecurringTransactionById for this id yields no rows.
   */
  public fun deleteRecurringTransaction(id: Long) {
    driver.execute(-708_454_684, "DELETE FROM RecurringTransactionEntity WHERE id = ?", 1) {
          bindLong(0, id)
        }
    notifyQueries(-708_454_684) { emit ->
      emit("RecurringTransactionEntity")
    }
  }

  /**
   * Keeps the id so execute can rebind it every time the query re-runs after a table notification.
   */
  private inner class GetRecurringTransactionByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by the same table name that the write methods emit, so any insert,
     * update or delete triggers a re-query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RecurringTransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RecurringTransactionEntity", listener = listener)
    }

    /**
     * Hands the caller's cursor mapper to executeQuery with one parameter. The SELECT column order
     * here must match the indices read in getRecurringTransactionById.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_489_030_447,
        """
    |SELECT RecurringTransactionEntity.id, RecurringTransactionEntity.type, RecurringTransactionEntity.amount, RecurringTransactionEntity.category, RecurringTransactionEntity.description, RecurringTransactionEntity.paymentMethod, RecurringTransactionEntity.period, RecurringTransactionEntity.startDate, RecurringTransactionEntity.nextDueDate, RecurringTransactionEntity.isActive, RecurringTransactionEntity.lastGeneratedDate FROM RecurringTransactionEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    /**
     * Gives a readable label, combining the query file and query name, in place of the default
     * object text.
     */
    override fun toString(): String = "RecurringTransaction.sq:getRecurringTransactionById"
  }

  /**
   * Follows the same listener and rebind pattern as the by-id query, with the cutoff string as its
   * one parameter.
   */
  private inner class GetRecurringTransactionsDueQuery<out T : Any>(
    public val nextDueDate: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RecurringTransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RecurringTransactionEntity", listener = listener)
    }

    /**
     * Filters on both isActive = 1 and the cutoff, then sorts ascending by due date, so the most
     * overdue rows come first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_487_620_256,
        """
    |SELECT RecurringTransactionEntity.id, RecurringTransactionEntity.type, RecurringTransactionEntity.amount, RecurringTransactionEntity.category, RecurringTransactionEntity.description, RecurringTransactionEntity.paymentMethod, RecurringTransactionEntity.period, RecurringTransactionEntity.startDate, RecurringTransactionEntity.nextDueDate, RecurringTransactionEntity.isActive, RecurringTransactionEntity.lastGeneratedDate FROM RecurringTransactionEntity
    |WHERE isActive = 1 AND nextDueDate <= ?
    |ORDER BY nextDueDate ASC
    """.trimMargin(), mapper, 1) {
      bindString(0, nextDueDate)
    }

    override fun toString(): String = "RecurringTransaction.sq:getRecurringTransactionsDue"
  }
}
