/*
 * Keeps the viewing history in a SQLite table with one row per video id. record writes a row and
 * bumps a counter. history re-reads the whole table on the IO dispatcher each time that counter
 * changes.
 */
package com.symetor.persist

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

data class VodViewHistoryEntity(val vodId: Int, val name: String)

/** The viewing history: one row per video, newest first. */
class VodHistoryStore(context: Context) : SQLiteOpenHelper(context, "history.db", null, 1) {
    private val changes = MutableStateFlow(0)

    /**
     * The counter starts at 0, so a new collector gets one read of the current rows before any
     * record.
     */
    val history: Flow<List<VodViewHistoryEntity>> = changes.map { all() }.flowOn(Dispatchers.IO)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, vod_id INTEGER UNIQUE, name TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Replaces the video's row, so it moves to the front. */
    fun record(vodId: Int, name: String) {
        val values = ContentValues().apply {
            put("vod_id", vodId)
            put("name", name)
        }
        // A UNIQUE vod_id with REPLACE deletes the old row and inserts a new one with a higher id.
        // For example, with rows 1 (video 5) and 2 (video 7), record(5) leaves row 3 (video 5)
        // first.
        writableDatabase.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        changes.update { it + 1 }
    }

    private fun all(): List<VodViewHistoryEntity> =
        readableDatabase.rawQuery("SELECT vod_id, name FROM history ORDER BY id DESC", null).use { c ->
            List(c.count) { c.moveToNext(); VodViewHistoryEntity(c.getInt(0), c.getString(1)) }
        }
}
