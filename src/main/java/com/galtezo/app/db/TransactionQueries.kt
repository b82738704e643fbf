/*
 * Runs the SQL for TransactionEntity rows over one SqlDriver. Reads return Query objects that hold
 * a statement and a cursor-to-value mapper, and writes run directly through driver.execute. Each
 * row read has a generic form taking a per-column lambda and a convenience form that builds
 * TransactionEntity, GetTotalByType or GetTotalByCategory from it. The table name
 * "TransactionEntity" ties the reads to the writes: every read except getLastInsertedId listens
 * under it, and every write calls notifyQueries with it. So any insert, update, delete or category
 * move re-notifies every watching query, whatever rows it touched.
 */
package com.galtezo.app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits notifyQueries and transaction blocks from TransacterImpl. The driver given here runs
 * every statement and holds every listener, so queries only see changes made through this same
 * driver.
 */
public class TransactionQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns a Query that runs its SQL only when executed, once per execution, and again after a
   * notification when observed. Cursor indexes 0 to 11 follow the SELECT column order, so adding
   * or reordering a column means changing both the SQL and these getters. Columns read with !! are
   * taken as non-null, and a NULL there throws. Dates are ordered as text, so the newest-first
   * order is chronological only if the stored date strings sort that way.
   */
  public fun <T : Any> getAllTransactions(mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    customCategoryId: Long?,
    description: String,
    date: String,
    paymentMethod: String,
    isRecurring: Long,
    recurringPeriod: String?,
    recurringTemplateId: Long?,
    receiptPhotoPath: String?,
  ) -> T): Query<T> = Query(-1707375581, arrayOf("TransactionEntity"), driver, "Transaction.sq",
      "getAllTransactions",
      """SELECT TransactionEntity.id, TransactionEntity.type, TransactionEntity.amount, TransactionEntity.category, TransactionEntity.customCategoryId, TransactionEntity.description, TransactionEntity.date, TransactionEntity.paymentMethod, TransactionEntity.isRecurring, TransactionEntity.recurringPeriod, TransactionEntity.recurringTemplateId, TransactionEntity.receiptPhotoPath FROM TransactionEntity ORDER BY date DESC""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getString(11)
    )
  }

  /**
   * Convenience overload that packs the twelve columns into a TransactionEntity in the same
   * positional order.
   */
  public fun getAllTransactions(): Query<TransactionEntity> = getAllTransactions { id, type, amount, category, customCategoryId, description, date, paymentMethod, isRecurring, recurringPeriod, recurringTemplateId, receiptPhotoPath ->
    TransactionEntity(
      id,
      type,
      amount,
      category,
      customCategoryId,
      description,
      date,
      paymentMethod,
      isRecurring,
      recurringPeriod,
      recurringTemplateId,
      receiptPhotoPath
    )
  }

  /**
   * Same columns and null handling as getAllTransactions, filtered by primary key, so the result
   * holds at most one row.
   */
  public fun <T : Any> getTransactionById(id: Long, mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    customCategoryId: Long?,
    description: String,
    date: String,
    paymentMethod: String,
    isRecurring: Long,
    recurringPeriod: String?,
    recurringTemplateId: Long?,
    receiptPhotoPath: String?,
  ) -> T): Query<T> = GetTransactionByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getString(11)
    )
  }

  /**
   * The lambda names its first value id_ so that it does not hide the id argument. Since rows are
   * filtered by that id, the two are equal anyway.
   */
  public fun getTransactionById(id: Long): Query<TransactionEntity> = getTransactionById(id) { id_, type, amount, category, customCategoryId, description, date, paymentMethod, isRecurring, recurringPeriod, recurringTemplateId, receiptPhotoPath ->
    TransactionEntity(
      id_,
      type,
      amount,
      category,
      customCategoryId,
      description,
      date,
      paymentMethod,
      isRecurring,
      recurringPeriod,
      recurringTemplateId,
      receiptPhotoPath
    )
  }

  /**
   * Matches type exactly as text, for example "EXPENSE", and returns rows newest date first.
   */
  public fun <T : Any> getTransactionsByType(type: String, mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    customCategoryId: Long?,
    description: String,
    date: String,
    paymentMethod: String,
    isRecurring: Long,
    recurringPeriod: String?,
    recurringTemplateId: Long?,
    receiptPhotoPath: String?,
  ) -> T): Query<T> = GetTransactionsByTypeQuery(type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getString(11)
    )
  }

  /**
   * type_ keeps the row's value apart from the filter argument, which it always equals.
   */
  public fun getTransactionsByType(type: String): Query<TransactionEntity> =
      getTransactionsByType(type) { id, type_, amount, category, customCategoryId, description, date, paymentMethod, isRecurring, recurringPeriod, recurringTemplateId, receiptPhotoPath ->
    TransactionEntity(
      id,
      type_,
      amount,
      category,
      customCategoryId,
      description,
      date,
      paymentMethod,
      isRecurring,
      recurringPeriod,
      recurringTemplateId,
      receiptPhotoPath
    )
  }

  /**
   * A null recurringTemplateId is a valid filter: it selects the rows that have no template, not
   * an empty result.
   */
  public fun <T : Any> getTransactionsByTemplateId(recurringTemplateId: Long?, mapper: (
    id: Long,
    type: String,
    amount: Double,
    category: String,
    customCategoryId: Long?,
    description: String,
    date: String,
    paymentMethod: String,
    isRecurring: Long,
    recurringPeriod: String?,
    recurringTemplateId: Long?,
    receiptPhotoPath: String?,
  ) -> T): Query<T> = GetTransactionsByTemplateIdQuery(recurringTemplateId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getString(11)
    )
  }

  /**
   * recurringTemplateId_ is the row's own column value, which equals the argument, or is null when
   * the argument is null.
   */
  public fun getTransactionsByTemplateId(recurringTemplateId: Long?): Query<TransactionEntity> =
      getTransactionsByTemplateId(recurringTemplateId) { id, type, amount, category,
      customCategoryId, description, date, paymentMethod, isRecurring, recurringPeriod,
      recurringTemplateId_, receiptPhotoPath ->
    TransactionEntity(
      id,
      type,
      amount,
      category,
      customCategoryId,
      description,
      date,
      paymentMethod,
      isRecurring,
      recurringPeriod,
      recurringTemplateId_,
      receiptPhotoPath
    )
  }

  /**
   * Registers no table, so it yields an ExecutableQuery that cannot be watched. SQLite's
   * last_insert_rowid() reports the most recent insert on the same connection, or 0 if there was
   * none. Read it right after insertTransaction, for example inside one transaction block, to get
   * the new id.
   */
  public fun getLastInsertedId(): ExecutableQuery<Long> = Query(-1019889828, driver,
      "Transaction.sq", "getLastInsertedId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * One row per distinct type, in no guaranteed order. total is nullable because SUM yields NULL
   * when a group's amounts are all NULL. Example: EXPENSE rows of 10.0 and 5.5 give (EXPENSE,
   * 15.5).
   */
  public fun <T : Any> getTotalByType(mapper: (type: String, total: Double?) -> T): Query<T> =
      Query(-1851902558, arrayOf("TransactionEntity"), driver, "Transaction.sq", "getTotalByType",
      "SELECT type, SUM(amount) AS total FROM TransactionEntity GROUP BY type") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getDouble(1)
    )
  }

  /**
   * Wraps each (type, total) pair in GetTotalByType.
   */
  public fun getTotalByType(): Query<GetTotalByType> = getTotalByType { type, total ->
    GetTotalByType(
      type,
      total
    )
  }

  /**
   * Sums amount per category within one type, largest total first. Example: for "EXPENSE", FOOD
   * 10.0, FOOD 5.5 and TRANSPORT 3.0 give (FOOD, 15.5) then (TRANSPORT, 3.0). A type with no rows
   * gives an empty list.
   */
  public fun <T : Any> getTotalByCategory(type: String, mapper: (category: String, total: Double?) ->
      T): Query<T> = GetTotalByCategoryQuery(type) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getDouble(1)
    )
  }

  /**
   * Wraps each (category, total) pair in GetTotalByCategory.
   */
  public fun getTotalByCategory(type: String): Query<GetTotalByCategory> =
      getTotalByCategory(type) { category, total ->
    GetTotalByCategory(
      category,
      total
    )
  }

  /**
   * COUNT(*) always returns exactly one row, so the !! read holds and the result is 0 when nothing
   * matches. Passing null counts the rows that have no custom category.
   */
  public fun countByCustomCategoryId(customCategoryId: Long?): Query<Long> =
      CountByCustomCategoryIdQuery(customCategoryId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The id is not a parameter; SQLite assigns it, and getLastInsertedId reads it afterwards.
   */
  public fun insertTransaction(
    type: String,
    amount: Double,
    category: String,
    customCategoryId: Long?,
    description: String,
    date: String,
    paymentMethod: String,
    isRecurring: Long,
    recurringPeriod: String?,
    recurringTemplateId: Long?,
    receiptPhotoPath: String?,
  ) {
    // The 11 is the number of placeholders, and bind indexes are zero-based. Each bind must line
    // up with the column list above: type at 0 through receiptPhotoPath at 10.
    driver.execute(-1596583614,
        """
        |INSERT INTO TransactionEntity (type, amount, category, customCategoryId, description, date, paymentMethod, isRecurring, recurringPeriod, recurringTemplateId, receiptPhotoPath)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(0, type)
          bindDouble(1, amount)
          bindString(2, category)
          bindLong(3, customCategoryId)
          bindString(4, description)
          bindString(5, date)
          bindString(6, paymentMethod)
          bindLong(7, isRecurring)
          bindString(8, recurringPeriod)
          bindLong(9, recurringTemplateId)
          bindString(10, receiptPhotoPath)
        }
    // Alerts every query listening on TransactionEntity, so observed lists and totals re-run after
    // the insert.
    notifyQueries(-1596583614) { emit ->
      emit("TransactionEntity")
    }
  }

  /**
   * Rewrites every column except id and recurringTemplateId, which keeps its stored value. An id
   * that matches no row changes nothing and raises no error.
   */
  public fun updateTransaction(
    type: String,
    amount: Double,
    category: String,
    customCategoryId: Long?,
    description: String,
    date: String,
    paymentMethod: String,
    isRecurring: Long,
    recurringPeriod: String?,
    receiptPhotoPath: String?,
    id: Long,
  ) {
    // The ten SET values bind at 0 to 9 and id binds last at 10, because the WHERE placeholder
    // comes after them in the SQL.
    driver.execute(-902090446,
        """
        |UPDATE TransactionEntity
        |SET type = ?, amount = ?, category = ?, customCategoryId = ?, description = ?, date = ?, paymentMethod = ?, isRecurring = ?, recurringPeriod = ?, receiptPhotoPath = ?
        |WHERE id = ?
        """.trimMargin(), 11) {
          bindString(0, type)
          bindDouble(1, amount)
          bindString(2, category)
          bindLong(3, customCategoryId)
          bindString(4, description)
          bindString(5, date)
          bindString(6, paymentMethod)
          bindLong(7, isRecurring)
          bindString(8, recurringPeriod)
          bindString(9, receiptPhotoPath)
          bindLong(10, id)
        }
    notifyQueries(-902090446) { emit ->
      emit("TransactionEntity")
    }
  }

  /**
   * Removes at most one row. Listeners are notified even when the id did not exist.
   */
  public fun deleteTransaction(id: Long) {
    driver.execute(335635216, """DELETE FROM TransactionEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(335635216) { emit ->
      emit("TransactionEntity")
    }
  }

  /**
   * Clears the whole table with no parameters, so the parameter count is 0 and there is no binder
   * block.
   */
  public fun deleteAllTransactions() {
    driver.execute(-946268984, """DELETE FROM TransactionEntity""", 0)
    notifyQueries(-946268984) { emit ->
      emit("TransactionEntity")
    }
  }

  /**
   * Moves every transaction of a custom category to a built-in catch-all and clears its custom
   * link. type 'EXPENSE' becomes 'OTHER_EXPENSE', and any other type value becomes 'OTHER_INCOME'.
   * With null, the filter is IS NULL, so it rewrites every row that already has no custom
   * category.
   */
  public fun moveToOtherCategory(customCategoryId: Long?) {
    // The SQL text depends on the argument, because `= NULL` never matches in SQL while `IS ?`
    // with NULL bound does. Example: id 4 gives "customCategoryId = ?" bound to 4.
    driver.execute(null, """
        |UPDATE TransactionEntity
        |SET category = CASE WHEN type = 'EXPENSE' THEN 'OTHER_EXPENSE' ELSE 'OTHER_INCOME' END,
        |    customCategoryId = NULL
        |WHERE customCategoryId ${ if (customCategoryId == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, customCategoryId)
        }
    notifyQueries(2006213887) { emit ->
      emit("TransactionEntity")
    }
  }

  /**
   * Unlike the table-array Query factory, these parameterised queries hold their bind values as
   * fields. They wire listeners to the driver themselves.
   */
  private inner class GetTransactionByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on the whole table means any write notifies this query, even one to an unrelated
     * row.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TransactionEntity", listener = listener)
    }

    /**
     * Re-binds id on each execution, so the same Query object always reflects the current row for
     * that id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1916508765,
        """SELECT TransactionEntity.id, TransactionEntity.type, TransactionEntity.amount, TransactionEntity.category, TransactionEntity.customCategoryId, TransactionEntity.description, TransactionEntity.date, TransactionEntity.paymentMethod, TransactionEntity.isRecurring, TransactionEntity.recurringPeriod, TransactionEntity.recurringTemplateId, TransactionEntity.receiptPhotoPath FROM TransactionEntity WHERE id = ?""",
        mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Transaction.sq:getTransactionById"
  }

  /**
   * Carries the type filter as a field, so every execution binds the same text value.
   */
  private inner class GetTransactionsByTypeQuery<out T : Any>(
    public val type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TransactionEntity", listener = listener)
    }

    /**
     * Only rows whose type equals the bound text exactly are returned, newest date first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(719728697,
        """SELECT TransactionEntity.id, TransactionEntity.type, TransactionEntity.amount, TransactionEntity.category, TransactionEntity.customCategoryId, TransactionEntity.description, TransactionEntity.date, TransactionEntity.paymentMethod, TransactionEntity.isRecurring, TransactionEntity.recurringPeriod, TransactionEntity.recurringTemplateId, TransactionEntity.receiptPhotoPath FROM TransactionEntity WHERE type = ? ORDER BY date DESC""",
        mapper, 1) {
      bindString(0, type)
    }

    override fun toString(): String = "Transaction.sq:getTransactionsByType"
  }

  /**
   * Holds a nullable template id. Its execute builds the WHERE clause per call.
   */
  private inner class GetTransactionsByTemplateIdQuery<out T : Any>(
    public val recurringTemplateId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TransactionEntity", listener = listener)
    }

    /**
     * Chooses IS for null and = otherwise, so a null filter finds rows with no template. The SQL
     * text varies with the argument, and the identifier passed is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT TransactionEntity.id, TransactionEntity.type, TransactionEntity.amount, TransactionEntity.category, TransactionEntity.customCategoryId, TransactionEntity.description, TransactionEntity.date, TransactionEntity.paymentMethod, TransactionEntity.isRecurring, TransactionEntity.recurringPeriod, TransactionEntity.recurringTemplateId, TransactionEntity.receiptPhotoPath FROM TransactionEntity WHERE recurringTemplateId ${ if (recurringTemplateId == null) "IS" else "=" } ? ORDER BY date DESC""", mapper, 1) {
      bindLong(0, recurringTemplateId)
    }

    override fun toString(): String = "Transaction.sq:getTransactionsByTemplateId"
  }

  /**
   * Backs getTotalByCategory. It reuses the table-wide listeners, so any write refreshes the
   * totals.
   */
  private inner class GetTotalByCategoryQuery<out T : Any>(
    public val type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TransactionEntity", listener = listener)
    }

    /**
     * Rows come back as (category, total), largest total first. Categories with equal totals have
     * no set order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1310658714,
        """SELECT category, SUM(amount) AS total FROM TransactionEntity WHERE type = ? GROUP BY category ORDER BY total DESC""",
        mapper, 1) {
      bindString(0, type)
    }

    override fun toString(): String = "Transaction.sq:getTotalByCategory"
  }

  /**
   * Backs countByCustomCategoryId with the same IS or = switch as the template-id query.
   */
  private inner class CountByCustomCategoryIdQuery<out T : Any>(
    public val customCategoryId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TransactionEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TransactionEntity", listener = listener)
    }

    /**
     * Builds the comparison per call from the nullable id. The single result row holds the count
     * at cursor index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT COUNT(*) FROM TransactionEntity WHERE customCategoryId ${ if (customCategoryId == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, customCategoryId)
    }

    override fun toString(): String = "Transaction.sq:countByCustomCategoryId"
  }
}
