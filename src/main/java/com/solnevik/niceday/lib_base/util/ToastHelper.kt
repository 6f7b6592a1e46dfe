package com.solnevik.niceday.lib_base.util

import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * Short toasts on the application context; the three kinds look the same.
 */
object ToastHelper {

    fun showErrorToast(msg: String?) = show(msg)

    fun showNormalToast(msg: String?) = show(msg)

    fun showSuccessToast(msg: String?) = show(msg)

    private fun show(msg: String?) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }
}
