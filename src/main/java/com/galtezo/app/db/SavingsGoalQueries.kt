/*
 * Gives typed access to the SavingsGoalEntity table through a SqlDriver. Reads come back as Query
 * objects whose row mapper turns cursor columns into caller values or a SavingsGoalEntity, and
 * writes go straight to driver.execute. Every write then calls notifyQueries, which emits table
 * names so that any Query listening on those tables is told its result may have changed; observed
 * goal lists therefore refresh after inserts, updates and deletes. Most reads come in two forms, a
 * generic one taking a mapper and a default one that builds SavingsGoalEntity from the same twelve
 * values. getLastInsertedGoalId is the one read that is not observable and depends on call order.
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
 * Extends TransacterImpl, so the same instance offers transactions and the notifyQueries used by
 * every write below; statements and listeners all share the driver it is given.
 */
public class SavingsGoalQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position in SELECT order, and the !! assertions mean a NULL in any column
   * other than photoPath, targetDate, periodicAmount or periodicType throws when the row is
   * mapped. The sort puts isCompleted 0 before 1, then newest createdAt first within each group;
   * createdAt is compared as text, so that order follows time only if the strings use a sortable
   * format.
   */
  public fun <T : Any> getAllGoals(mapper: (
    id: Long,
    name: String,
    photoPath: String?,
    targetAmount: Double,
    savedAmount: Double,
    planType: String,
    targetDate: String?,
    periodicAmount: Double?,
    periodicType: String?,
    lastMilestonePercent: Long,
    createdAt: String,
    isCompleted: Long,
  ) -> T): Query<T> = Query(1_482_088_036, arrayOf("SavingsGoalEntity"), driver, "SavingsGoal.sq", "getAllGoals", "SELECT SavingsGoalEntity.id, SavingsGoalEntity.name, SavingsGoalEntity.photoPath, SavingsGoalEntity.targetAmount, SavingsGoalEntity.savedAmount, SavingsGoalEntity.planType, SavingsGoalEntity.targetDate, SavingsGoalEntity.periodicAmount, SavingsGoalEntity.periodicType, SavingsGoalEntity.lastMilestonePercent, SavingsGoalEntity.createdAt, SavingsGoalEntity.isCompleted FROM SavingsGoalEntity ORDER BY isCompleted ASC, createdAt DESC") { cursor ->
      mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Passes the twelve values straight through in the same order, so a column added to the SELECT
   * needs matching changes here and in the generic mapper.
   */
  public fun getAllGoals(): Query<SavingsGoalEntity> = getAllGoals { id, name, photoPath,
      targetAmount, savedAmount, planType, targetDate, periodicAmount, periodicType,
      lastMilestonePercent, createdAt, isCompleted ->
    SavingsGoalEntity(
      id,
      name,
      photoPath,
      targetAmount,
      savedAmount,
      planType,
      targetDate,
      periodicAmount,
      periodicType,
      lastMilestonePercent,
      createdAt,
      isCompleted
    )
  }

  /**
   * Same columns and mapping as getAllGoals, limited to isCompleted = 0; since the filter fixes
   * that column, createdAt DESC alone orders the result.
   */
  public fun <T : Any> getActiveGoals(mapper: (
    id: Long,
    name: String,
    photoPath: String?,
    targetAmount: Double,
    savedAmount: Double,
    planType: String,
    targetDate: String?,
    periodicAmount: Double?,
    periodicType: String?,
    lastMilestonePercent: Long,
    createdAt: String,
    isCompleted: Long,
  ) -> T): Query<T> = Query(1_938_656_885, arrayOf("SavingsGoalEntity"), driver, "SavingsGoal.sq",
      "getActiveGoals", "SELECT SavingsGoalEntity.id, SavingsGoalEntity.name, SavingsGoalEntity.photoPath, SavingsGoalEntity.targetAmount, SavingsGoalEntity.savedAmount, SavingsGoalEntity.planType, SavingsGoalEntity.targetDate, SavingsGoalEntity.periodicAmount, SavingsGoalEntity.periodicType, SavingsGoalEntity.lastMilestonePercent, SavingsGoalEntity.createdAt, SavingsGoalEntity.isCompleted FROM SavingsGoalEntity WHERE isCompleted = 0 ORDER BY createdAt DESC") { cursor ->
      mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!
    )
  }

  public fun getActiveGoals(): Query<SavingsGoalEntity> = getActiveGoals { id, name, photoPath,
      targetAmount, savedAmount, planType, targetDate, periodicAmount, periodicType,
      lastMilestonePercent, createdAt, isCompleted ->
    SavingsGoalEntity(
      id,
      name,
      photoPath,
      targetAmount,
      savedAmount,
      planType,
      targetDate,
      periodicAmount,
      periodicType,
      lastMilestonePercent,
      createdAt,
      isCompleted
    )
  }

  /**
   * Counterpart of getActiveGoals for isCompleted = 1, the value markAsCompleted writes, so a goal
   * moves from that list to this one once marked.
   */
  public fun <T : Any> getCompletedGoals(mapper: (
    id: Long,
    name: String,
    photoPath: String?,
    targetAmount: Double,
    savedAmount: Double,
    planType: String,
    targetDate: String?,
    periodicAmount: Double?,
    periodicType: String?,
    lastMilestonePercent: Long,
    createdAt: String,
    isCompleted: Long,
  ) -> T): Query<T> = Query(2_116_490_298, arrayOf("SavingsGoalEntity"), driver, "SavingsGoal.sq",
      "getCompletedGoals", "SELECT SavingsGoalEntity.id, SavingsGoalEntity.name, SavingsGoalEntity.photoPath, SavingsGoalEntity.targetAmount, SavingsGoalEntity.savedAmount, SavingsGoalEntity.planType, SavingsGoalEntity.targetDate, SavingsGoalEntity.periodicAmount, SavingsGoalEntity.periodicType, SavingsGoalEntity.lastMilestonePercent, SavingsGoalEntity.createdAt, SavingsGoalEntity.isCompleted FROM SavingsGoalEntity WHERE isCompleted = 1 ORDER BY createdAt DESC") { cursor ->
      mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!
    )
  }

  public fun getCompletedGoals(): Query<SavingsGoalEntity> = getCompletedGoals { id, name, photoPath,
      targetAmount, savedAmount, planType, targetDate, periodicAmount, periodicType,
      lastMilestonePercent, createdAt, isCompleted ->
    SavingsGoalEntity(
      id,
      name,
      photoPath,
      targetAmount,
      savedAmount,
      planType,
      targetDate,
      periodicAmount,
      periodicType,
      lastMilestonePercent,
      createdAt,
      isCompleted
    )
  }

  /**
   * Builds a GetGoalByIdQuery instead of a plain Query because the statement has a bound id. An
   * unknown id gives an empty result rather than an error.
   */
  public fun <T : Any> getGoalById(id: Long, mapper: (
    id: Long,
    name: String,
    photoPath: String?,
    targetAmount: Double,
    savedAmount: Double,
    planType: String,
    targetDate: String?,
    periodicAmount: Double?,
    periodicType: String?,
    lastMilestonePercent: Long,
    createdAt: String,
    isCompleted: Long,
  ) -> T): Query<T> = GetGoalByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getDouble(3)!!,
      cursor.getDouble(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getDouble(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * The lambda's first parameter is named id_ because the outer id is already in scope; the entity
   * gets the row's id, which equals the argument.
   */
  public fun getGoalById(id: Long): Query<SavingsGoalEntity> = getGoalById(id) { id_, name,
      photoPath, targetAmount, savedAmount, planType, targetDate, periodicAmount, periodicType,
      lastMilestonePercent, createdAt, isCompleted ->
    SavingsGoalEntity(
      id_,
      name,
      photoPath,
      targetAmount,
      savedAmount,
      planType,
      targetDate,
      periodicAmount,
      periodicType,
      lastMilestonePercent,
      createdAt,
      isCompleted
    )
  }

  /**
   * Returns an ExecutableQuery with no table list, so no write re-runs it. SQLite's
   * last_insert_rowid gives the rowid of the latest successful insert on this connection, or 0 if
   * there was none, so it must run right after insertGoal on the same connection, with no other
   * insert in between.
   */
  public fun getLastInsertedGoalId(): ExecutableQuery<Long> = Query(-1_766_210_431,
      driver, "SavingsGoal.sq", "getLastInsertedGoalId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * SUM over no rows yields NULL, hence total is Double? and is read without !!. For example,
   * goals with 100.0 and 50.5 saved give 150.5, and no goals give null. Completed goals count too,
   * as there is no WHERE clause.
   */
  public fun <T : Any> getTotalSavedAmount(mapper: (total: Double?) -> T): Query<T> =
      Query(367_703_712, arrayOf("SavingsGoalEntity"), driver, "SavingsGoal.sq",
      "getTotalSavedAmount", "SELECT SUM(savedAmount) AS total FROM SavingsGoalEntity") { cursor ->
    mapper(
      cursor.getDouble(0)
    )
  }

  /**
   * Wraps the single total in GetTotalSavedAmount; callers must still handle a null total.
   */
  public fun getTotalSavedAmount(): Query<GetTotalSavedAmount> = getTotalSavedAmount { total ->
    GetTotalSavedAmount(
      total
    )
  }

  /**
   * COUNT(*) always returns one non-null row, 0 when no goal is active, so the !! below cannot
   * fail.
   */
  public fun getActiveGoalCount(): Query<Long> = Query(-1_172_890_127, arrayOf("SavingsGoalEntity"),
      driver, "SavingsGoal.sq", "getActiveGoalCount", "SELECT COUNT(*) AS count FROM SavingsGoalEntity WHERE isCompleted = 0") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * id is not in the column list, so the database assigns it; read it back with
   * getLastInsertedGoalId. The reads here treat isCompleted 0 as active and 1 as completed.
   */
  public fun insertGoal(
    name: String,
    photoPath: String?,
    targetAmount: Double,
    savedAmount: Double,
    planType: String,
    targetDate: String?,
    periodicAmount: Double?,
    periodicType: String?,
    lastMilestonePercent: Long,
    createdAt: String,
    isCompleted: Long,
  ) {
    // The 11 is the parameter count and must match the question marks and the bind indexes 0 to 10
    // below.
    driver.execute(57_991_485, """
        |INSERT INTO SavingsGoalEntity (name, photoPath, targetAmount, savedAmount, planType, targetDate, periodicAmount, periodicType, lastMilestonePercent, createdAt, isCompleted)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindString(0, name)
      // Nullable arguments are bound as SQL NULL for the optional columns.
      bindString(1, photoPath)
      bindDouble(2, targetAmount)
      bindDouble(3, savedAmount)
      bindString(4, planType)
      bindString(5, targetDate)
      bindDouble(6, periodicAmount)
      bindString(7, periodicType)
      bindLong(8, lastMilestonePercent)
      bindString(9, createdAt)
      bindLong(10, isCompleted)
    }
    // Emitting the table name notifies every listener registered on SavingsGoalEntity, including
    // the list, count and total queries.
    notifyQueries(57_991_485) { emit ->
      emit("SavingsGoalEntity")
    }
  }

  /**
   * savedAmount, lastMilestonePercent, createdAt and isCompleted are left untouched. All but
   * createdAt change only through their own statements below; createdAt never changes.
   */
  public fun updateGoal(
    name: String,
    photoPath: String?,
    targetAmount: Double,
    planType: String,
    targetDate: String?,
    periodicAmount: Double?,
    periodicType: String?,
    id: Long,
  ) {
    // Seven SET values come first and id is bound last at index 7, matching its place in the WHERE
    // clause; an unknown id updates nothing and raises no error.
    driver.execute(-1_204_105_395, """
        |UPDATE SavingsGoalEntity
        |SET name = ?, photoPath = ?, targetAmount = ?, planType = ?, targetDate = ?, periodicAmount = ?, periodicType = ?
        |WHERE id = ?
        """.trimMargin(), 8) {
      bindString(0, name)
      bindString(1, photoPath)
      bindDouble(2, targetAmount)
      bindString(3, planType)
      bindString(4, targetDate)
      bindDouble(5, periodicAmount)
      bindString(6, periodicType)
      bindLong(7, id)
    }
    notifyQueries(-1_204_105_395) { emit ->
      emit("SavingsGoalEntity")
    }
  }

  /**
   * Writes the new total, not an increment: with 200.0 saved and a 50.0 deposit the caller passes
   * 250.0.
   */
  public fun updateSavedAmount(savedAmount: Double, id: Long) {
    driver.execute(-725_597_115, """UPDATE SavingsGoalEntity SET savedAmount = ? WHERE id = ?""", 2) {
      bindDouble(0, savedAmount)
      bindLong(1, id)
    }
    notifyQueries(-725_597_115) { emit ->
      emit("SavingsGoalEntity")
    }
  }

  /**
   * Stores the percent as given; nothing here checks it against savedAmount or stops it from going
   * down.
   */
  public fun updateLastMilestone(lastMilestonePercent: Long, id: Long) {
    driver.execute(1_422_098_560, """UPDATE SavingsGoalEntity SET lastMilestonePercent = ? WHERE id = ?""", 2) {
      bindLong(0, lastMilestonePercent)
      bindLong(1, id)
    }
    notifyQueries(1_422_098_560) { emit ->
      emit("SavingsGoalEntity")
    }
  }

  /**
   * Only sets the flag; it does not compare savedAmount with targetAmount, so callers decide when
   * a goal is done.
   */
  public fun markAsCompleted(id: Long) {
    driver.execute(1_358_363_643, """UPDATE SavingsGoalEntity SET isCompleted = 1 WHERE id = ?""", 1) {
      bindLong(0, id)
    }
    notifyQueries(1_358_363_643) { emit ->
      emit("SavingsGoalEntity")
    }
  }

  /**
   * Removes at most the rows matching id; an unknown id deletes nothing.
   */
  public fun deleteGoal(id: Long) {
    driver.execute(856_415_023, """DELETE FROM SavingsGoalEntity WHERE id = ?""", 1) {
      bindLong(0, id)
    }
    // Unlike the other writes, this also notifies listeners on DepositEntity and
    // SavingsAreaEntity, so queries over those tables re-run after a goal is deleted.
    notifyQueries(856_415_023) { emit ->
      emit("DepositEntity")
      emit("SavingsAreaEntity")
      emit("SavingsGoalEntity")
    }
  }

  /**
   * Query subclass for the one read with a parameter: it keeps id so each execute binds it, and
   * ties listener registration to SavingsGoalEntity so that writes emitting that name reach it.
   */
  private inner class GetGoalByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SavingsGoalEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SavingsGoalEntity", listener = listener)
    }

    /**
     * Runs the SELECT afresh on every execute with one bound parameter; the mapper passed in
     * receives the cursor and drives iteration.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_434_490_186, """SELECT SavingsGoalEntity.id, SavingsGoalEntity.name, SavingsGoalEntity.photoPath, SavingsGoalEntity.targetAmount, SavingsGoalEntity.savedAmount, SavingsGoalEntity.planType, SavingsGoalEntity.targetDate, SavingsGoalEntity.periodicAmount, SavingsGoalEntity.periodicType, SavingsGoalEntity.lastMilestonePercent, SavingsGoalEntity.createdAt, SavingsGoalEntity.isCompleted FROM SavingsGoalEntity WHERE id = ?""",
        mapper, 1) {
      bindLong(0, id)
    }

    /**
     * Labels the query by file and name for logs and debugging.
     */
    override fun toString(): String = "SavingsGoal.sq:getGoalById"
  }
}
