/*
 * Keeps a single shared access point to the MyRecentBean table. It uses the same niceday.db file
 * as MyLike but opens its own helper and session. The constructor is private, so callers get the
 * instance from getMyRecent, which creates it on first use. Adding, removing, changing and looking
 * up recent entries all go through the one DAO field taken from the session.
 */
package com.solnevik.niceday.lib_base.dao

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.solnevik.niceday.lib_base.greendao.DaoMaster
import com.solnevik.niceday.lib_base.greendao.MyRecentBeanDao
import com.solnevik.niceday.lib_base.util.MySQLiteOpenHelper

class MyRecent private constructor(context: Context){
    var myRecentBeanDaoDao: MyRecentBeanDao

    init {
        //创建数据库，数据库名为niceday.db
        val devOpenHelper =
                MySQLiteOpenHelper(Utils.getApp(), "niceday.db", null)
        val daoMaster = DaoMaster(devOpenHelper.writableDatabase)
        //创建数据库连接，通过该类对象操作表
        val daoSession = daoMaster.newSession()
        myRecentBeanDaoDao = daoSession.myRecentBeanDao
    }

    companion object {
        private var myRecent: MyRecent? = null
        fun getMyRecent(context: Context): MyRecent? {
            if (myRecent == null) {
                if (myRecent == null) {
                    myRecent = MyRecent(context)
                }
            }
            return myRecent
        }
    }

    //增加
    fun getinsert( myRecentBean: MyRecentBean){
        // insertOrReplace writes over a row that has the same primary key instead of adding a
        // second copy.
        myRecentBeanDaoDao.insertOrReplace( myRecentBean)
    }
    //删除
    fun getdelet( myRecentBean: MyRecentBean){
        myRecentBeanDaoDao.delete( myRecentBean)
    }
    //修改
    fun getupdata( myRecentBean: MyRecentBean){
        myRecentBeanDaoDao.update( myRecentBean)
    }

    /**
     * greenDAO joins the two conditions with AND, so a row is returned only when both its TypeId
     * equals name and its Clid equals clid.
     */
    fun getis_like(name: String,clid:String) :MutableList<MyRecentBean>{
        //精确查询
        return  myRecentBeanDaoDao.queryBuilder()
                .where(MyRecentBeanDao.Properties.TypeId.eq(name),MyRecentBeanDao.Properties.Clid.eq(clid)).list()
    }
    fun getquest_true(name: String) :MutableList<MyRecentBean>{
        val list = myRecentBeanDaoDao.queryBuilder().list()
        return  list
    }
    /**
     * With % on both sides, the name text can match anywhere in Name. A % or _ inside the text
     * also acts as a wildcard.
     */
    fun getquest_like(name: String) :MutableList<MyRecentBean>{
        //模糊查询
        return myRecentBeanDaoDao.queryBuilder()
                .where(MyRecentBeanDao.Properties.Name.like("%" + name + "%")).list()

    }

}
