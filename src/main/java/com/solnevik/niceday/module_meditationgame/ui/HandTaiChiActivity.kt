/*
 * Lets the user press and drag on a touch area to enlarge an animation view step by step, snapping
 * back on release, with moveCount carrying the step between touch events. On creation it also
 * decrypts an embedded Base64 payload with Triple DES, using an IV taken from a hash of today's
 * date, and only logs the result.
 */
package com.solnevik.niceday.module_meditationgame.ui

import android.graphics.Path
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.gyf.immersionbar.ImmersionBar
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.util.SecretUtils
import com.solnevik.niceday.module_meditationgame.R
import com.solnevik.niceday.module_meditationgame.animatorPath.AnimatorPath
import com.solnevik.niceday.module_meditationgame.view.SmallRoundView
import java.text.SimpleDateFormat
import java.util.Date

class HandTaiChiActivity : BaseActivity() {

    lateinit var  smallRoundView:SmallRoundView
    /**
     * Number of ACTION_MOVE events in the current press; starting at 1 makes the first move scale
     * to 1.1 and the fifth to 1.5.
     */
    var moveCount = 1;

    override fun layoutRes(): Int {
        return R.layout.meditationgame_hand_tai_chi_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        smallRoundView = findViewById(R.id.smallRoud)

        onClick()

        setPath()

        //用当前日期的 SHA-1 前 8 位作为偏移量
        var time  =     SimpleDateFormat("MMyyyydd").format(Date(System.currentTimeMillis()))
        Log.e("tag","===format==time==" + time)
        var sha1 =  SecretUtils.getSha1(time)
        Log.e("tag","====sha1====" + sha1)
        var pianyi =  sha1.substring(0,8)
        Log.e("tag","===偏移量===" + pianyi)
        var data = "UEveRtPRRmLTrZCnTGFHMGxrcvp70osOF/qez2GRNfN53PAYFqhvxT1h5Gnecft1r42Zvbch0oA9hQcrzQWXHFaMJAH4MXQOmQvq3N40FQ5moTk43/10fq4q4F+oJ/c9kKGxDujsTgXbON+rg4sCX7yhJ5OqecjoxgoXV8adYLx/mJo8nv165uFULors6u4lwnObsr5E85VZeG6XVLlLmY5+DVRQRUeZ1ERIYCJkxew82vosFDE911ftqyO+BFTCfmrE5vGCQZYlQl/mAuE5k8fEWWPXmRF6aP8Nt17rRsi9LD22bh4L0C+7jC1lHkY0Kuc18z5VSTOjtxysOnesZ5HLexow6BO4ZFzTsvIejvlq32PLM7PFsVQ+bS2wpzJzFeSsNK1ubppbjqqVZaDx6Uzlz153Z/XDEn9KYJxkwEG4uJaa0C6o3zWh4jsIxwGe6+G0y6WzOxpUATQ3vXo2VH04lBFcmgFOWkGgiVf0GkcXI+Lw5oxOFw=="
        // CBC mode needs an IV; here it is the 8-character pianyi.
        Log.e("tag","===解密后===" + SecretUtils.decryptBase64(data, "REPLACE_WITH_24_CHAR_KEY", "DESede/CBC/PKCS5Padding",pianyi))

    }

    private fun onClick() {

        // Returning true at the end consumes the whole gesture, which keeps ACTION_MOVE and
        // ACTION_UP events arriving after ACTION_DOWN.
        findViewById<RelativeLayout>(R.id.rlStartVail).setOnTouchListener { v, event ->
            Log.e("tag","===MotionEvent====" + event)

            when (event!!.getAction()) {
                MotionEvent.ACTION_DOWN ->{
                    showNormalToast("向下行动!")

                }
                MotionEvent.ACTION_UP ->{
                    showNormalToast("向上行动!")

                    moveCount = 1

                    scaleView(false, moveCount.toFloat(), findViewById(R.id.vAnimation))

                }
                MotionEvent.ACTION_MOVE ->{

                    Log.e("tag","===ACTION_MOVE=====" + (1.0 + (0.1 * moveCount)).toFloat())

                    // The scale is 1 + 0.1 × moveCount, computed as a Double and then converted to
                    // Float, and it grows with every move event until release.
                    scaleView(true, (1.0 + (0.1 * moveCount)).toFloat(),findViewById(R.id.vAnimation))

                    moveCount ++

                };

            }

            true
        }

    }


    private var path: AnimatorPath? = null

    fun startAnimatorPath(propertyName: String, path: AnimatorPath){
    }

    fun setPath(){
        path = AnimatorPath()
        val mBezierPath = Path()

        // This draws a quadratic Bézier starting at the origin, since no moveTo comes before it,
        // through control point (100, 600) to end point (900, 1000).
        mBezierPath.quadTo(100f, 600f,900f,1000f)

        Log.e("tag","===mBezierPath!!.quadTo====" +  Unit)

    }

    /**
     * With zoomOut true, both axes take ratio; with false, both return to 1 and ratio is ignored.
     */
    fun scaleView(zoomOut: Boolean, ratio: Float,views:View) {
        if (zoomOut) {
            views!!.scaleX = ratio;
            views.scaleY = ratio;
        } else {
            views!!.scaleX = 1f;
            views.scaleY = 1f;
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .apply {
                statusBarColor(R.color.meditationgame_hand_tai_chi_top)  //顶部状态栏颜色
                fitsSystemWindows(true)
                statusBarDarkFont(false)
            }.init()
    }


}
