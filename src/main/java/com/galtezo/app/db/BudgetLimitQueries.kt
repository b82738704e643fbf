/*
 * Reads and writes budget limits in the BudgetLimitEntity table through a SqlDriver. A row with a
 * null category is the general limit, and other rows hold per-category limits. Each read returns a
 * Query whose listeners are tied to that table. Each write runs its SQL and then notifies the
 * table, so live queries re-run after any insert, update, delete or upsert. Reads come in pairs:
 * one takes a mapper over the four columns, and the other builds a BudgetLimitEntity.
 */
package com.galtezo.app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class BudgetLimitQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * Columns are read by index in SELECT order, 0 to 3; only category may be null, so the other
   * three are asserted non-null.
   */
  fun <T : Any> getAllBudgetLimits(mapper: (
    id: Long,
    category: String?,
    monthlyLimit: Double,
    warningThreshold: Double,
  ) -> T): Query<T> = Query(-165341917, arrayOf("BudgetLimitEntity"), driver, "BudgetLimit.sq",
      "getAllBudgetLimits", "SELECT BudgetLimitEntity.id, BudgetLimitEntity.category, BudgetLimitEntity.monthlyLimit, BudgetLimitEntity.warningThreshold FROM BudgetLimitEntity") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!
    )
  }

  fun getAllBudgetLimits(): Query<BudgetLimitEntity> = getAllBudgetLimits { id, category,
      monthlyLimit, warningThreshold ->
    BudgetLimitEntity(
      id,
      category,
      monthlyLimit,
      warningThreshold
    )
  }

  /**
   * This uses its own query class because the SQL text changes with whether category is null.
   */
  fun <T : Any> getBudgetLimitByCategory(category: String?, mapper: (
    id: Long,
    category: String?,
    monthlyLimit: Double,
    warningThreshold: Double,
  ) -> T): Query<T> = GetBudgetLimitByCategoryQuery(category) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!
    )
  }

  fun getBudgetLimitByCategory(category: String?): Query<BudgetLimitEntity> =
      getBudgetLimitByCategory(category) { id, category_, monthlyLimit, warningThreshold ->
    BudgetLimitEntity(
      id,
      category_,
      monthlyLimit,
      warningThreshold
    )
  }

  /**
   * The general limit is the row whose category IS NULL.
   */
  fun <T : Any> getGeneralBudgetLimit(mapper: (
    id: Long,
    category: String?,
    monthlyLimit: Double,
    warningThreshold: Double,
  ) -> T): Query<T> = Query(1721757225, arrayOf("BudgetLimitEntity"), driver, "BudgetLimit.sq",
      "getGeneralBudgetLimit", "SELECT BudgetLimitEntity.id, BudgetLimitEntity.category, BudgetLimitEntity.monthlyLimit, BudgetLimitEntity.warningThreshold FROM BudgetLimitEntity WHERE category IS NULL") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getDouble(2)!!,
      cursor.getDouble(3)!!
    )
  }

  fun getGeneralBudgetLimit(): Query<BudgetLimitEntity> = getGeneralBudgetLimit { id, category,
      monthlyLimit, warningThreshold ->
    BudgetLimitEntity(
      id,
      category,
      monthlyLimit,
      warningThreshold
    )
  }

  fun insertBudgetLimit(
    category: String?,
    monthlyLimit: Double,
    warningThreshold: Double,
  ) {
    // trimMargin strips everything up to each leading '|', so the driver gets plain SQL.
    driver.execute(1224106050, """
        |INSERT INTO BudgetLimitEntity (category, monthlyLimit, warningThreshold)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, category)
          bindDouble(1, monthlyLimit)
          bindDouble(2, warningThreshold)
        }
    // Notifying after the write makes every query listening on BudgetLimitEntity re-run.
    notifyQueries(1224106050) { emit ->
      emit("BudgetLimitEntity")
    }
  }

  /**
   * Only the limit and threshold change; category stays as stored, and an id with no row updates
   * nothing.
   */
  fun updateBudgetLimit(
    monthlyLimit: Double,
    warningThreshold: Double,
    id: Long,
  ) {
    driver.execute(1918599218, """
        |UPDATE BudgetLimitEntity
        |SET monthlyLimit = ?, warningThreshold = ?
        |WHERE id = ?
        """.trimMargin(), 3) {
          bindDouble(0, monthlyLimit)
          bindDouble(1, warningThreshold)
          bindLong(2, id)
        }
    notifyQueries(1918599218) { emit ->
      emit("BudgetLimitEntity")
    }
  }

  fun deleteBudgetLimit(id: Long) {
    driver.execute(-1138642416, """DELETE FROM BudgetLimitEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(-1138642416) { emit ->
      emit("BudgetLimitEntity")
    }
  }

  fun upsertGeneralBudgetLimit(
    monthlyLimit: Double,
    warningThreshold: Double,
  ) {
    // The subselect supplies the existing general row's id, so REPLACE overwrites that row; with
    // no general row, the id is NULL and a new row is inserted.
    driver.execute(-2022857704, """
        |INSERT OR REPLACE INTO BudgetLimitEntity (id, category, monthlyLimit, warningThreshold)
        |VALUES (
        |    (SELECT id FROM BudgetLimitEntity WHERE category IS NULL),
        |    NULL,
        |    ?,
        |    ?
        |)
        """.trimMargin(), 2) {
          bindDouble(0, monthlyLimit)
          bindDouble(1, warningThreshold)
        }
    notifyQueries(-2022857704) { emit ->
      emit("BudgetLimitEntity")
    }
  }

  fun upsertCategoryBudgetLimit(
    category: String?,
    monthlyLimit: Double,
    warningThreshold: Double,
  ) {
    val category_ = category
    // No identifier is passed because the SQL text varies: "Food" gives "category = ?", null gives
    // "category IS ?", since "= NULL" never matches in SQL.
    driver.execute(null, """
        |INSERT OR REPLACE INTO BudgetLimitEntity (id, category, monthlyLimit, warningThreshold)
        |VALUES (
        |    (SELECT id FROM BudgetLimitEntity WHERE category ${ if (category_ == null) "IS" else "=" } ?),
        |    ?,
        |    ?,
        |    ?
        |)
        """.trimMargin(), 4) {
          // Category is bound twice, once for the id lookup and once as the stored value.
          bindString(0, category)
          bindString(1, category_)
          bindDouble(2, monthlyLimit)
          bindDouble(3, warningThreshold)
        }
    // Notification still uses a fixed id even though execute passed none.
    notifyQueries(-2001662418) { emit ->
      emit("BudgetLimitEntity")
    }
  }

  /**
   * It is an inner class so it can reach the outer driver, and listeners register on the table
   * name.
   */
  private inner class GetBudgetLimitByCategoryQuery<out T : Any>(
    val category: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("BudgetLimitEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("BudgetLimitEntity", listener = listener)
    }

    /**
     * This picks IS or = the same way as upsertCategoryBudgetLimit, so a null category finds the
     * general row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT BudgetLimitEntity.id, BudgetLimitEntity.category, BudgetLimitEntity.monthlyLimit, BudgetLimitEntity.warningThreshold FROM BudgetLimitEntity WHERE category ${ if (category == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindString(0, category)
    }

    override fun toString(): String = "BudgetLimit.sq:getBudgetLimitByCategory"
  }
}
