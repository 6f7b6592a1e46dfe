/*
 * Gives the whole process one SQLite helper, built on Anko's ManagedSQLiteOpenHelper, for database
 * "ChinaCityDebug" at schema version 1.
 */
package com.solnevik.niceday.module_login.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

class MyDatabaseOpenHelper private constructor(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "ChinaCityDebug", null, 1) {

    companion object {
        private var instance: MyDatabaseOpenHelper? = null

        @Synchronized
        fun getInstance(ctx: Context): MyDatabaseOpenHelper {
            // Synchronized, so concurrent first calls still create one instance. It holds only the
            // application context.
            return instance ?: MyDatabaseOpenHelper(ctx.applicationContext).also { instance = it }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}
