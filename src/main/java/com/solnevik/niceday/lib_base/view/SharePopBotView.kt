/*
 * Shows a bottom popup with a share card: a rounded background image, a quote text and a QR code
 * chosen by build flavor. The card can be shared to WeChat, QQ or Weibo through the UMeng
 * ShareAction, or saved to the gallery. onCreate fills the views first and then wires the click
 * handlers. Each share or save click turns the llSharePic layout into a bitmap with captureView at
 * that moment, so the image matches what is on screen. Share results all go to one shared
 * listener, and cancel posts true on the "hideShare" LiveEventBus channel.
 */
package com.solnevik.niceday.lib_base.view

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.utils.SocializeUtils
import com.solnevik.niceday.lib_base.BuildConfig
import com.solnevik.niceday.lib_base.R
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.data.bean.QuotationResource
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.extension.loadLocalUri
import com.solnevik.niceday.lib_base.extension.loadLocalUriRound
import com.solnevik.niceday.lib_base.util.AssetsJsonUtils
import com.solnevik.niceday.lib_base.util.BitmapUtil
import com.solnevik.niceday.lib_base.util.ToastHelper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * activity is the context for the popup, the toasts, the UMImage objects and each ShareAction. An
 * empty showText makes the card take a random quote from assets instead.
 */
class SharePopBotView(
    val activity: BaseActivity,
    val showText: String
) : BottomPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.main_share_bot_pop
    }


    /**
     * Sets the content before onClick registers the handlers, so a capture taken from any click
     * includes the quote and QR image.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivSharePop).loadLocalUriRound(R.mipmap.ic_share_show_pop_bg,16)
        // An empty showText selects the asset quote, and any other value is shown as given.
        if (showText.isEmpty()){
            getStringFromJson()
        }else{
            findViewById<TextView>(R.id.tvShareTextView).text = showText
        }
        // 按渠道显示对应的二维码
        BuildConfig.FLAVOR.also {
            if (it == "oppo"){
                findViewById<ImageView>(R.id.ivShareEwm).loadLocalUri(R.mipmap.niceday_oppo)
            }else if(it == "huawei"){
                findViewById<ImageView>(R.id.ivShareEwm).loadLocalUri(R.mipmap.niceday_huawei)
            }else if(it == "xiaomi"){
                findViewById<ImageView>(R.id.ivShareEwm).loadLocalUri(R.mipmap.niceday_xiaomi)
            }else if(it == "vivo"){
                findViewById<ImageView>(R.id.ivShareEwm).loadLocalUri(R.mipmap.niceday_vivo)
            }
        }
        onClick()
    }

    /**
     * One listener is shared by all three share platforms. onStart shows the dialog, and result,
     * error and cancel each close it before or after their toast, so every outcome that is
     * reported closes the dialog.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
            SocializeUtils.safeShowDialog(dialog)
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Log.e("tag", "===分享=成功了==")
            Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show()
            SocializeUtils.safeCloseDialog(dialog)
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            SocializeUtils.safeCloseDialog(dialog)
            Log.e("tag", "===分享=失败了==")
            Toast.makeText(activity, "失败" + t.message, Toast.LENGTH_LONG).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            SocializeUtils.safeCloseDialog(dialog)
            Log.e("tag", "===分享=取消了==")
            Toast.makeText(activity, "取消了", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * All four capture paths read llSharePic, so changes to that layout change the shared and
     * saved image.
     */
    private fun onClick() {
        // The launcher icon is set as the share thumbnail, while the captured card is sent as the
        // main image.
        findViewById<LinearLayout>(R.id.llShareWx).clickWithTrigger {
            val llSharePic = findViewById<LinearLayout>(R.id.llSharePic)
            val bitmap = captureView(llSharePic)
            val image = UMImage(activity, bitmap)
            image.thumb = UMImage(activity, R.mipmap.ic_launcher)
            ShareAction(activity).withMedia(image)
                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share()

        }
        // Does not dismiss the popup here; it only posts the "hideShare" event for whatever
        // listens on that channel.
        findViewById<RelativeLayout>(R.id.rlCancleShare).clickWithTrigger {
            LiveEventBus.get<Boolean>("hideShare").post(true)
        }
        findViewById<LinearLayout>(R.id.llShareQq).clickWithTrigger {
            val llSharePic = findViewById<LinearLayout>(R.id.llSharePic)
            val bitmap = captureView(llSharePic)
            val image = UMImage(activity, bitmap)
            image.thumb = UMImage(activity, R.mipmap.ic_launcher)
            ShareAction(activity).withMedia(image)
                .setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share()
        }

        findViewById<LinearLayout>(R.id.llShareWeibo).clickWithTrigger {
            val llSharePic = findViewById<LinearLayout>(R.id.llSharePic)
            val bitmap = captureView(llSharePic)
            val image = UMImage(activity, bitmap)
            image.thumb = UMImage(activity, R.mipmap.ic_launcher)
            ShareAction(activity).withMedia(image)
                .setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share()
        }

        // Unlike the share buttons, the save path posts the capture to the view's queue, so it
        // runs after any pending layout pass.
        findViewById<LinearLayout>(R.id.llSavaPic).clickWithTrigger {
            val llSharePic = findViewById<LinearLayout>(R.id.llSharePic)
            llSharePic.post {
                val bitmap: Bitmap = captureView(findViewById<LinearLayout>(R.id.llSharePic))
                saveBitmapPhoto(bitmap)
                Log.e("tag", "===viewConversionBitmap===${BitmapUtil.bitmapToBase64(bitmap).toString()}")
            }
        }
    }

    /**
     * If the asset read returns null, the text keeps its layout value. Otherwise the JSON array is
     * parsed into QuotationResource items, and the res of one random item is shown.
     */
    private fun getStringFromJson() {
        val homeData = AssetsJsonUtils().getJson("share_temp.json", Utils.getApp())
        homeData?.let {
            val jsonElement = JsonParser.parseString(it)
            val homeData =
                Gson().fromJson(jsonElement.asJsonArray, Array<QuotationResource>::class.java)
            // Shuffling and then taking 1 picks a single random entry. For example, with three
            // quotes the list becomes one item, which is then read at index 0.
            val rollUpPicList =
                homeData.asList().let { data -> data.toMutableList().shuffled().take(1).toMutableList() }
            rollUpPicList?.let {
                findViewById<TextView>(R.id.tvShareTextView).text = rollUpPicList.get(0).res
            }
        }
    }


    /**
     *压缩到 192KB 以内
     */
    fun compressBitmap(bitmap: Bitmap): Bitmap {
        // Writes quality 100 first, then retries at 90, 80 and so on down to 0 while the output is
        // above 196608 bytes (192 × 1024). If quality 0 is still too large, that last output is
        // decoded and returned anyway.
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var quality = 90
        while (baos.toByteArray().size > 196608 && quality >= 0) {
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            quality -= 10
        }
        // Decodes the compressed JPEG bytes back into a new Bitmap, so JPEG loss is kept in the
        // result.
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()))
    }


    /**
     * Lays the view out at the origin with its current width and height, then draws it onto a new
     * ARGB_8888 bitmap. The returned value is never null here, despite the nullable type.
     */
    fun viewConversionBitmap(v: View): Bitmap? {
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }


    /**
     * @方法描述：保存图片
     */
    fun saveBitmapPhoto(bm: Bitmap) {
        // Inserts a gallery row first with a timestamped display name and JPEG MIME type. If the
        // insert returns null, nothing is written and no toast is shown.
        val contentResolver = Utils.getApp().contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "NiceDay_share_${System.currentTimeMillis()}")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?.apply {
                // The full-quality JPEG is written to the new row's stream, and use closes that
                // stream after the success toast.
                contentResolver.openOutputStream(this).use {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    ToastHelper.showSuccessToast("保存成功")
                }
            }
    }


    /**
     * View 转化成图片 截屏
     * @param view  需要转化的View
     * @return  View加载的图片
     */
    fun captureView(view: View): Bitmap {
        // The drawing cache is enabled and built, then the view is measured to exactly its current
        // size and laid out at its own x and y. A bitmap of the measured size is then taken from
        // the cache.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()

        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
        )
        view.layout(
            view.x.toInt(), view.y.toInt(), view.x.toInt() + view.measuredWidth,
            view.y.toInt() + view.measuredHeight
        )

        val bitmap = Bitmap.createBitmap(
            view.drawingCache, 0, 0,
            view.measuredWidth, view.measuredHeight
        )
        // Turns the cache off and frees it after the bitmap is made, so later captures start from
        // a new cache.
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        return bitmap
    }
}
