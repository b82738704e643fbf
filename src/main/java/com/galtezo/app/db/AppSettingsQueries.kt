/*
 * Reads and writes key-value settings rows in the AppSettingsEntity table through a SqlDriver.
 * Each read comes in two forms: one takes a mapper over the two columns, and the other builds
 * AppSettingsEntity from them. Writes run their SQL and then notify listeners of the
 * AppSettingsEntity table, so queries registered under that name can re-run.
 */
package com.galtezo.app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class AppSettingsQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Returns a lazy Query, and the SQL runs only when a result is requested. The column named
     * value reaches the mapper as value_, and a NULL in either column makes the !! throw.
     */
    fun <T : Any> selectByKey(key: String, mapper: (key: String, value_: String) -> T): Query<T> = SelectByKeyQuery(key) { cursor ->
        mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
    }

    fun selectByKey(key: String): Query<AppSettingsEntity> = selectByKey(key) { key_, value__ ->
        AppSettingsEntity(
      key_,
      value__
    )
    }

    /**
     * Unlike selectByKey, this builds the library's own Query, which listens on the table names
     * listed in the array.
     */
    fun <T : Any> selectAll(mapper: (key: String, value_: String) -> T): Query<T> = Query(-1_630_186_980, arrayOf("AppSettingsEntity"), driver, "AppSettings.sq", "selectAll", "SELECT AppSettingsEntity.key, AppSettingsEntity.value FROM AppSettingsEntity") { cursor ->
        mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
    }

    fun selectAll(): Query<AppSettingsEntity> = selectAll { key, value_ ->
        AppSettingsEntity(
      key,
      value_
    )
    }

    /**
     * With INSERT OR REPLACE, if the key conflicts with a unique constraint, SQLite removes the
     * old row and inserts the new one, which makes this an upsert.
     */
    fun insertOrReplace(key: String, value_: String) {
        driver.execute(2_127_384_175, """INSERT OR REPLACE INTO AppSettingsEntity (key, value) VALUES (?, ?)""", 2) {
            bindString(0, key)
            bindString(1, value_)
        }
        // Runs after the write, so listeners re-query and see the new row.
        notifyQueries(2_127_384_175) { emit ->
            emit("AppSettingsEntity")
        }
    }

    /**
     * Deleting a key that has no row changes nothing, but listeners are still notified.
     */
    fun deleteByKey(key: String) {
        driver.execute(-282_619_660, """DELETE FROM AppSettingsEntity WHERE key = ?""", 1) {
            bindString(0, key)
        }
        notifyQueries(-282_619_660) { emit ->
            emit("AppSettingsEntity")
        }
    }

    /**
     * Keeps the key so each execute binds it again. Listeners attach by table name, so a write to
     * any key of the table notifies this query, not only writes to its own key.
     */
    private inner class SelectByKeyQuery<out T : Any>(
        public val key: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("AppSettingsEntity", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("AppSettingsEntity", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            1_054_657_603,
            """SELECT AppSettingsEntity.key, AppSettingsEntity.value FROM AppSettingsEntity WHERE key = ?""",
            mapper,
            1
        ) {
            // Index 0 fills the single ? placeholder.
            bindString(0, key)
        }

        override fun toString(): String =
            "AppSettings.sq:selectByKey"
    }
}
