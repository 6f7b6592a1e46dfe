@file:JvmName("MyDatabaseOpenHelperKt")

package com.solnevik.niceday.module_login.utils

import android.content.Context

// Access property for Context
val Context.database: MyDatabaseOpenHelper
    get() = MyDatabaseOpenHelper.getInstance(this)
