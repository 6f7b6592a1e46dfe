/*
 * Shows toasts with custom layouts, built from the application context. There is a focus-mode
 * banner at the top, a copy confirmation in the centre, and a timer-finished banner at the top
 * that also plays a bundled sound. All three methods share the one toast field. Each call puts a
 * newly inflated view on it, sets its gravity, shows it and returns that same Toast object.
 */
package com.solnevik.niceday.module_main.utils

import android.media.MediaPlayer
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.Utils
import com.solnevik.niceday.module_main.R

class MyToastUtils {
    var toast: Toast? = null

    /**
     * 专注模式顶部通知
     */
    fun showToastFocusMode(showIcon: Int, showTitle: String, showContent: String): Toast {
        // The field is created on the first call and then kept, so later calls from any of the
        // three methods reuse this one Toast.
        if (toast == null) {
            toast = Toast(Utils.getApp())
        }
        val inflate =
            LayoutInflater.from(Utils.getApp())
                .inflate(R.layout.main_focus_mode_top_toast, null)
        val mTvDetails = inflate.findViewById<TextView>(R.id.tvFocusModeDetails)
        val mTvTitle = inflate.findViewById<TextView>(R.id.tvFocusModeTitle)
        val mIvIcon = inflate.findViewById<ImageView>(R.id.ivFocusModeIcon)
        mTvTitle.text = showTitle
        mTvDetails.text = showContent
        mIvIcon.setImageResource(showIcon)
        toast!!.view = inflate
        toast!!.setGravity(Gravity.TOP, 0, 0)
        toast!!.show()

        return toast as Toast
    }

    /**
     *显示复制成功的位置
     */
    fun showCopySeccess(showContent: String): Toast {
        if (toast == null) {
            toast = Toast(Utils.getApp())
        }
        val inflate =
            LayoutInflater.from(Utils.getApp())
                .inflate(R.layout.main_show_copy_seccess_toast, null)
        val mTvDetails = inflate.findViewById<TextView>(R.id.tvContent)
        mTvDetails.text = showContent
        toast!!.view = inflate

        // Gravity.CENTER already includes horizontal centring, so adding CENTER_HORIZONTAL gives
        // the same value as CENTER alone.
        toast!!.setGravity(Gravity.CENTER or Gravity.CENTER_HORIZONTAL, 0, 0)
        toast!!.show()

        return toast as Toast
    }

    /**
     * 可聆模式到时顶部通知
     */
    fun showToastTimeFinish(showIcon: Int, showTitle: String, showContent: String): Toast {
        if (toast == null) {
            toast = Toast(Utils.getApp())
        }
        val mPlayers = MediaPlayer.create(Utils.getApp(), R.raw.finishvoice)
        // No reference to the player is kept after this method returns, so the player releases
        // itself once the sound has finished.
        mPlayers.setOnCompletionListener { obj: MediaPlayer -> obj.release() }
        val inflate =
            LayoutInflater.from(Utils.getApp())
                .inflate(R.layout.main_hava_nomach_time_top_toast, null)
        val mTvTitle = inflate.findViewById<TextView>(R.id.tvTitle)
        val mTvDes = inflate.findViewById<TextView>(R.id.tvDes)
        // If either string is empty, both views keep the text the layout defines.
        if (showTitle.isNotEmpty() && showContent.isNotEmpty()) {
            mTvTitle.text = showTitle
            mTvDes.text = showContent
        }
        toast!!.view = inflate
        toast!!.setGravity(Gravity.TOP, 0, 0)
        mPlayers.start()
        toast!!.show()

        return toast as Toast
    }


}
