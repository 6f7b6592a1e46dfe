package com.solnevik.niceday.lib_base.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.solnevik.niceday.lib_base.greendao.DaoMaster
import org.greenrobot.greendao.database.Database

/**
 * Opens the likes/recents database; DaoMaster.OpenHelper creates both tables, and a schema upgrade
 * drops and re-creates them.
 */
class MySQLiteOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) :
    DaoMaster.OpenHelper(context, name, factory) {

    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        DaoMaster.dropAllTables(db, true)
        onCreate(db)
    }
}
