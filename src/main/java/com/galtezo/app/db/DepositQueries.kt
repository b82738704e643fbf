/*
 * Provides SQLDelight reads and writes for the DepositEntity table, plus a join to
 * SavingsGoalEntity for recent deposits. Each read takes a mapper that turns cursor columns into a
 * caller type, and an overload builds the row class directly. Reads with arguments are private
 * inner Query classes that re-bind their argument on every execute. Reads register listeners under
 * the table names they touch. Each write runs its statement through the driver and then calls
 * notifyQueries for DepositEntity, so live queries on that table re-run after any insert, update
 * or delete.
 */
package com.galtezo.app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Holds one SqlDriver for every statement; TransacterImpl supplies the notifyQueries used by the
 * writes below.
 */
public class DepositQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The SELECT's column order fixes cursor indexes 0 to 4, and only note at index 4 may be null,
   * so the other getters use !!. Dates are compared as text, so newest-first order matches time
   * order only when the stored strings sort that way, such as zero-padded year-month-day.
   */
  public fun <T : Any> getAllDeposits(mapper: (
    id: Long,
    goalId: Long,
    amount: Double,
    date: String,
    note: String?,
  ) -> T): Query<T> = Query(505616035, arrayOf("DepositEntity"), driver, "Deposit.sq", "getAllDeposits", "SELECT DepositEntity.id, DepositEntity.goalId, DepositEntity.amount, DepositEntity.date, DepositEntity.note FROM DepositEntity ORDER BY date DESC") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)
    )
  }

  /**
   * Default mapper that packs each row into DepositEntity in column order.
   */
  public fun getAllDeposits(): Query<DepositEntity> = getAllDeposits { id, goalId, amount, date,
      note ->
    DepositEntity(
      id,
      goalId,
      amount,
      date,
      note
    )
  }

  /**
   * Filtering needs a bound argument, so this returns a GetDepositsByGoalIdQuery that keeps goalId
   * for each run.
   */
  public fun <T : Any> getDepositsByGoalId(goalId: Long, mapper: (
    id: Long,
    goalId: Long,
    amount: Double,
    date: String,
    note: String?,
  ) -> T): Query<T> = GetDepositsByGoalIdQuery(goalId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)
    )
  }

  /**
   * The lambda parameter is named goalId_ so it does not shadow the function's goalId argument;
   * id_ below does the same.
   */
  public fun getDepositsByGoalId(goalId: Long): Query<DepositEntity> =
      getDepositsByGoalId(goalId) { id, goalId_, amount, date, note ->
    DepositEntity(
      id,
      goalId_,
      amount,
      date,
      note
    )
  }

  /**
   * The result can be empty when no deposit has this id, so callers choose how to read zero or one
   * row.
   */
  public fun <T : Any> getDepositById(id: Long, mapper: (
    id: Long,
    goalId: Long,
    amount: Double,
    date: String,
    note: String?,
  ) -> T): Query<T> = GetDepositByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)
    )
  }

  public fun getDepositById(id: Long): Query<DepositEntity> = getDepositById(id) { id_, goalId,
      amount, date, note ->
    DepositEntity(
      id_,
      goalId,
      amount,
      date,
      note
    )
  }

  /**
   * Reads SQLite's last_insert_rowid(), the row id of the latest insert on the current connection.
   * It registers no table listener, so a new value appears only when it is executed again, for
   * example right after insertDeposit on the same connection.
   */
  public fun getLastInsertedDepositId(): ExecutableQuery<Long> =
      Query(-32824776, driver, "Deposit.sq", "getLastInsertedDepositId", """SELECT last_insert_rowid()""") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * SUM over no matching rows yields SQL NULL, so total is nullable and getDouble(0) is not
   * forced: deposits of 10.0 and 15.5 give 25.5, while a goal with none gives null.
   */
  public fun <T : Any> getTotalDepositsByGoalId(goalId: Long, mapper: (total: Double?) -> T):
      Query<T> = GetTotalDepositsByGoalIdQuery(goalId) { cursor ->
    mapper(
      cursor.getDouble(0)
    )
  }

  public fun getTotalDepositsByGoalId(goalId: Long): Query<GetTotalDepositsByGoalId> =
      getTotalDepositsByGoalId(goalId) { total ->
    GetTotalDepositsByGoalId(
      total
    )
  }

  /**
   * COUNT(*) without GROUP BY always returns one row, 0 for a goal with no deposits, so the !!
   * never meets null.
   */
  public fun getDepositCountByGoalId(goalId: Long): Query<Long> = GetDepositCountByGoalIdQuery(goalId)
      { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * value is bound to LIMIT: with value 3 and five deposits, only the three with the greatest date
   * strings are returned. The INNER JOIN drops any deposit whose goalId matches no
   * SavingsGoalEntity row, and goalName at index 5 comes from the matched goal.
   */
  public fun <T : Any> getRecentDeposits(`value`: Long, mapper: (
    id: Long,
    goalId: Long,
    amount: Double,
    date: String,
    note: String?,
    goalName: String,
  ) -> T): Query<T> = GetRecentDepositsQuery(value) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!
    )
  }

  public fun getRecentDeposits(`value`: Long): Query<GetRecentDeposits> = getRecentDeposits(value) {
      id, goalId, amount, date, note, goalName ->
    GetRecentDeposits(
      id,
      goalId,
      amount,
      date,
      note,
      goalName
    )
  }

  /**
   * id is left out so the database assigns it; a null note is bound as SQL NULL.
   */
  public fun insertDeposit(
    goalId: Long,
    amount: Double,
    date: String,
    note: String?,
  ) {
    driver.execute(-480151614, """
        |INSERT INTO DepositEntity (goalId, amount, date, note)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, goalId)
          bindDouble(1, amount)
          bindString(2, date)
          bindString(3, note)
        }
    // Notifying DepositEntity makes every listener registered for that table re-run its query,
    // including the recent-deposits join.
    notifyQueries(-480151614) { emit ->
      emit("DepositEntity")
    }
  }

  /**
   * goalId is not among the updated columns, so an update cannot move a deposit to another goal.
   * Values are bound in placeholder order, with id last for the WHERE clause.
   */
  public fun updateDeposit(
    amount: Double,
    date: String,
    note: String?,
    id: Long,
  ) {
    driver.execute(-1464594510,
        """UPDATE DepositEntity SET amount = ?, date = ?, note = ? WHERE id = ?""", 4) {
          bindDouble(0, amount)
          bindString(1, date)
          bindString(2, note)
          bindLong(3, id)
        }
    // Listeners are notified even when no row matched the id.
    notifyQueries(-1464594510) { emit ->
      emit("DepositEntity")
    }
  }

  /**
   * An id that matches no row changes nothing and raises no SQL error, but listeners are still
   * notified.
   */
  public fun deleteDeposit(id: Long) {
    driver.execute(-173416304, """DELETE FROM DepositEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(-173416304) { emit ->
      emit("DepositEntity")
    }
  }

  /**
   * Removes every deposit of one goal in a single statement; a goal with no deposits is not an
   * error.
   */
  public fun deleteDepositsByGoalId(goalId: Long) {
    driver.execute(-405721656, """DELETE FROM DepositEntity WHERE goalId = ?""", 1) {
          bindLong(0, goalId)
        }
    notifyQueries(-405721656) { emit ->
      emit("DepositEntity")
    }
  }

  /**
   * Inner so it can use the enclosing driver. Keeping id as a field lets every execute, including
   * re-runs after a notification, bind the same value.
   */
  private inner class GetDepositByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering under DepositEntity links this query to the notifyQueries calls in the write
     * methods.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("DepositEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DepositEntity", listener = listener)
    }

    /**
     * The caller's mapper goes to the driver, which runs it over the cursor after bindLong fills
     * placeholder 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-880208931, """SELECT DepositEntity.id, DepositEntity.goalId, DepositEntity.amount, DepositEntity.date, DepositEntity.note FROM DepositEntity WHERE id = ?""",
        mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Deposit.sq:getDepositById"
  }

  /**
   * Keeps goalId so each re-run counts the same goal.
   */
  private inner class GetDepositCountByGoalIdQuery<out T : Any>(
    public val goalId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("DepositEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DepositEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1334409911, """SELECT COUNT(*) AS count FROM DepositEntity WHERE goalId = ?""",
        mapper, 1) {
      bindLong(0, goalId)
    }

    override fun toString(): String = "Deposit.sq:getDepositCountByGoalId"
  }

  private inner class GetDepositsByGoalIdQuery<out T : Any>(
    public val goalId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("DepositEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DepositEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1225071795, """SELECT DepositEntity.id, DepositEntity.goalId, DepositEntity.amount, DepositEntity.date, DepositEntity.note FROM DepositEntity WHERE goalId = ? ORDER BY date DESC""",
        mapper, 1) {
      bindLong(0, goalId)
    }

    override fun toString(): String = "Deposit.sq:getDepositsByGoalId"
  }

  /**
   * Keeps the row limit so each re-run returns the same number of rows at most.
   */
  private inner class GetRecentDepositsQuery<out T : Any>(
    public val `value`: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both joined tables, so a change to a goal's name can refresh it too, though the
     * writes here notify only DepositEntity.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("DepositEntity", "SavingsGoalEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DepositEntity", "SavingsGoalEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(395489699, """
    |SELECT d.id, d.goalId, d.amount, d.date, d.note, g.name AS goalName
    |FROM DepositEntity d
    |INNER JOIN SavingsGoalEntity g ON d.goalId = g.id
    |ORDER BY d.date DESC
    |LIMIT ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, value)
    }

    override fun toString(): String = "Deposit.sq:getRecentDeposits"
  }

  /**
   * Keeps goalId so each re-run sums the same goal; the sum is computed in SQL and arrives as a
   * single aggregate row.
   */
  private inner class GetTotalDepositsByGoalIdQuery<out T : Any>(
    public val goalId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("DepositEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DepositEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1973841643, """SELECT SUM(amount) AS total FROM DepositEntity WHERE goalId = ?""",
        mapper, 1) {
      bindLong(0, goalId)
    }

    /**
     * The label is the .sq file name and query name, in the same form as the names given to the
     * Query in getAllDeposits.
     */
    override fun toString(): String = "Deposit.sq:getTotalDepositsByGoalId"
  }
}
