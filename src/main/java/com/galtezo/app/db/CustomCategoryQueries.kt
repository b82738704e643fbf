/*
 * Wraps SQL statements over the CustomCategoryEntity table for a SqlDriver. Each read method
 * returns a lazy Query that runs its SELECT only when executed and reads columns 0 to 4 (id, name,
 * emoji, type, createdAt) from the cursor into a caller mapper. The single-argument overloads pass
 * a mapper that builds CustomCategoryEntity. Each write runs its statement through the driver and
 * then calls notifyQueries with the table name. That reaches the listeners the query classes below
 * register under the same name, so observers of any read re-run after an insert, update or delete.
 */
package com.galtezo.app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CustomCategoryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Results come back sorted by name ascending. Each column is read with !!, so a NULL in any of
   * the five columns throws a NullPointerException while mapping.
   */
  public fun <T : Any> getAllCustomCategories(mapper: (
    id: Long,
    name: String,
    emoji: String,
    type: String,
    createdAt: String,
  ) -> T): Query<T> = Query(
      identifier = -843664674,
      queryKeys = arrayOf("CustomCategoryEntity"),
      driver = driver,
      fileName = "CustomCategory.sq",
      label = "getAllCustomCategories",
      query = "SELECT CustomCategoryEntity.id, CustomCategoryEntity.name, CustomCategoryEntity.emoji, CustomCategoryEntity.type, CustomCategoryEntity.createdAt FROM CustomCategoryEntity ORDER BY name ASC",
      mapper = { cursor ->
        mapper(
          cursor.getLong(0)!!,
          cursor.getString(1)!!,
          cursor.getString(2)!!,
          cursor.getString(3)!!,
          cursor.getString(4)!!
        )
      }
    )

  /**
   * Builds CustomCategoryEntity with the columns in the same order as the mapper parameters.
   */
  public fun getAllCustomCategories(): Query<CustomCategoryEntity> = getAllCustomCategories { id,
      name, emoji, type, createdAt ->
    CustomCategoryEntity(
      id,
      name,
      emoji,
      type,
      createdAt
    )
  }

  public fun <T : Any> getCustomCategoriesByType(type: String, mapper: (
    id: Long,
    name: String,
    emoji: String,
    type: String,
    createdAt: String,
  ) -> T): Query<T> = GetCustomCategoriesByTypeQuery(type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * The lambda names its fourth parameter type_ so it does not shadow the type argument used as
   * the filter.
   */
  public fun getCustomCategoriesByType(type: String): Query<CustomCategoryEntity> =
      getCustomCategoriesByType(type) { id, name, emoji, type_, createdAt ->
    CustomCategoryEntity(
      id,
      name,
      emoji,
      type_,
      createdAt
    )
  }

  public fun <T : Any> getCustomCategoryById(id: Long, mapper: (
    id: Long,
    name: String,
    emoji: String,
    type: String,
    createdAt: String,
  ) -> T): Query<T> = GetCustomCategoryByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  public fun getCustomCategoryById(id: Long): Query<CustomCategoryEntity> = getCustomCategoryById(id) {
      id_, name, emoji, type, createdAt ->
    CustomCategoryEntity(
      id_,
      name,
      emoji,
      type,
      createdAt
    )
  }

  /**
   * LIMIT 1 keeps the result to at most one row even when several rows share the name and type.
   * With no ORDER BY, SQLite decides which of them is returned.
   */
  public fun <T : Any> getCustomCategoryByName(
    name: String,
    type: String,
    mapper: (
      id: Long,
      name: String,
      emoji: String,
      type: String,
      createdAt: String,
    ) -> T,
  ): Query<T> = GetCustomCategoryByNameQuery(name, type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  public fun getCustomCategoryByName(name: String, type: String): Query<CustomCategoryEntity> =
      getCustomCategoryByName(name, type) { id, name_, emoji, type_, createdAt ->
    CustomCategoryEntity(
      id,
      name_,
      emoji,
      type_,
      createdAt
    )
  }

  /**
   * last_insert_rowid() reports the rowid of the most recent successful insert on the same
   * database connection, or 0 if there has been none. It must therefore run on the connection that
   * did insertCustomCategory, before any other insert. No table key is registered for it, so
   * notifyQueries from the writes here does not re-trigger it.
   */
  public fun getLastInsertedId(): ExecutableQuery<Long> = Query(1_157_391_065, driver, "CustomCategory.sq",
      "getLastInsertedId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  public fun insertCustomCategory(
    name: String,
    emoji: String,
    type: String,
    createdAt: String,
  ) {
    // The id column is left out of the insert, so the database supplies its value. The 4 is the
    // count of bound parameters, and binding indexes start at 0.
    driver.execute(-60_593_650, """
        |INSERT INTO CustomCategoryEntity (name, emoji, type, createdAt)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(0, name)
          bindString(1, emoji)
          bindString(2, type)
          bindString(3, createdAt)
        }
    // Runs after the statement, so listeners re-query data that already contains the new row.
    notifyQueries(-60_593_650) { emit ->
      emit("CustomCategoryEntity")
    }
  }

  /**
   * Only name and emoji change, while type and createdAt keep their stored values. If no row has
   * the id, nothing changes, but listeners are still notified.
   */
  public fun updateCustomCategory(
    name: String,
    emoji: String,
    id: Long,
  ) {
    driver.execute(727_909_406, """
        |UPDATE CustomCategoryEntity
        |SET name = ?, emoji = ?
        |WHERE id = ?
        """.trimMargin(), 3) {
          bindString(0, name)
          bindString(1, emoji)
          bindLong(2, id)
        }
    notifyQueries(727_909_406) { emit ->
      emit("CustomCategoryEntity")
    }
  }

  public fun deleteCustomCategory(id: Long) {
    // Deleting an id that does not exist removes nothing and raises no error, and listeners are
    // still notified below.
    driver.execute(1_518_869_888, """DELETE FROM CustomCategoryEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    notifyQueries(1_518_869_888) { emit ->
      emit("CustomCategoryEntity")
    }
  }

  /**
   * Keeps type as a field so that every re-execution after a table change binds the same filter
   * value again.
   */
  private inner class GetCustomCategoriesByTypeQuery<out T : Any>(
    public val type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name that every write in this class emits, so any insert, update
     * or delete re-runs this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("CustomCategoryEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CustomCategoryEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_342_522_958,
        """SELECT CustomCategoryEntity.id, CustomCategoryEntity.name, CustomCategoryEntity.emoji, CustomCategoryEntity.type, CustomCategoryEntity.createdAt FROM CustomCategoryEntity WHERE type = ? ORDER BY name ASC""",
        mapper, 1) {
      bindString(0, type)
    }

    override fun toString(): String = "CustomCategory.sq:getCustomCategoriesByType"
  }

  private inner class GetCustomCategoryByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CustomCategoryEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CustomCategoryEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_525_775_535,
        """SELECT CustomCategoryEntity.id, CustomCategoryEntity.name, CustomCategoryEntity.emoji, CustomCategoryEntity.type, CustomCategoryEntity.createdAt FROM CustomCategoryEntity WHERE id = ?""",
        mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "CustomCategory.sq:getCustomCategoryById"
  }

  /**
   * Binds name at index 0 and type at index 1 to match the order of the two placeholders.
   */
  private inner class GetCustomCategoryByNameQuery<out T : Any>(
    public val name: String,
    public val type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CustomCategoryEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CustomCategoryEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_686_291_647,
        """SELECT CustomCategoryEntity.id, CustomCategoryEntity.name, CustomCategoryEntity.emoji, CustomCategoryEntity.type, CustomCategoryEntity.createdAt FROM CustomCategoryEntity WHERE name = ? AND type = ? LIMIT 1""",
        mapper, 2) {
      bindString(0, name)
      bindString(1, type)
    }

    override fun toString(): String = "CustomCategory.sq:getCustomCategoryByName"
  }
}
