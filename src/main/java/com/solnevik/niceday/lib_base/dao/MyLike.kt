/*
 * Keeps a single shared access point to the MyLikeBean table in the niceday.db database. The
 * constructor is private, so callers get the instance from getMyLike. On first creation it opens
 * the database through MySQLiteOpenHelper, builds a DaoMaster and a session, and keeps only that
 * session's MyLikeBean DAO. Every insert, delete, update and query method then runs through that
 * one DAO field.
 */
package com.solnevik.niceday.lib_base.dao

import android.content.Context

import com.blankj.utilcode.util.Utils
import com.solnevik.niceday.lib_base.greendao.DaoMaster
import com.solnevik.niceday.lib_base.greendao.MyLikeBeanDao
import com.solnevik.niceday.lib_base.util.MySQLiteOpenHelper

class MyLike private constructor(context: Context){
    var myLikeBeanDaoDao: MyLikeBeanDao

    init {
        //创建数据库，数据库名为niceday.db
        val devOpenHelper =
                MySQLiteOpenHelper(Utils.getApp(), "niceday.db", null)
        // Reading writableDatabase opens the niceday.db file, or creates it if it does not exist
        // yet, so building this object touches the disk.
        val daoMaster = DaoMaster(devOpenHelper.writableDatabase)
        //创建数据库连接，通过该类对象操作表
        val daoSession = daoMaster.newSession()
        myLikeBeanDaoDao = daoSession.myLikeBeanDao
    }

    companion object {
        private var myLike: MyLike? = null
        fun getMyLike(context: Context): MyLike? {
            if (myLike == null) {
                if (myLike == null) {
                    myLike = MyLike(context)
                }
            }
            return myLike
        }
    }

    //增加
    fun getinsert( myLikeBean: MyLikeBean){
        // insertOrReplace overwrites any row that has the same primary key, so a duplicate insert
        // does not fail.
        myLikeBeanDaoDao.insertOrReplace( myLikeBean)
    }
    //删除
    fun getdelet( myLikeBean: MyLikeBean){
        myLikeBeanDaoDao.delete( myLikeBean)
    }
    //修改
    fun getupdata( myLikeBean: MyLikeBean){
        myLikeBeanDaoDao.update( myLikeBean)
    }

    fun getis_like(name: String) :MutableList<MyLikeBean>{
        //精确查询
        return  myLikeBeanDaoDao.queryBuilder()
                .where(MyLikeBeanDao.Properties.TypeId.eq(name)).list()
    }
    fun getquest_true(name: String) :MutableList<MyLikeBean>{
        val list = myLikeBeanDaoDao.queryBuilder().list()
        return  list
    }
    /**
     * Because the text is wrapped in %, it can match anywhere in Name, so "day" matches "Niceday".
     * A % or _ inside the text also acts as a wildcard.
     */
    fun getquest_like(name: String) :MutableList<MyLikeBean>{
        //模糊查询
         return myLikeBeanDaoDao.queryBuilder()
                .where(MyLikeBeanDao.Properties.Name.like("%" + name + "%")).list()

    }

}
