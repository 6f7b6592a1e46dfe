/*
 * Shows a web page whose title and address come from the WEB_NAME and WEB_URL intent extras, and
 * sends the page a picked image as Base64. A page asks for an image by navigating to one fixed
 * protocol URL, which the WebViewClient intercepts. After storage and camera permissions are
 * granted, onAddPicClickListener opens the image picker with request code 666. onActivityResult
 * then stores the picks in selectList and mAdapter. For each pick it chooses the final file path,
 * encodes it with encodeBase64File, and passes the text to the page's filecodecallback JavaScript
 * function.
 */
package com.solnevik.niceday.lib_base.web

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.permissionx.guolindev.PermissionX
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.ydl.webviewlibrary.X5WebView
import com.solnevik.niceday.lib_base.R
import com.solnevik.niceday.lib_base.adapter.GridImageAdapter
import com.solnevik.niceday.lib_base.base.BaseActivity
import com.solnevik.niceday.lib_base.extension.clickWithTrigger
import com.solnevik.niceday.lib_base.util.GlideCacheEngine
import com.solnevik.niceday.lib_base.util.GlideEngine
import java.io.File
import java.lang.ref.WeakReference

class X5WebActivity : BaseActivity() {

    /**
     * Holds the latest picker result; each result under code 666 replaces it rather than adding to
     * it.
     */
    var selectList: MutableList<LocalMedia> = mutableListOf()

    /**
     * Lazy, so onAddPicClickListener, declared further down, is already set when the adapter is
     * first built, in onActivityResult or the picker's selectionData call.
     */
    private val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(this, onAddPicClickListener)
    }

    override fun layoutRes(): Int {
        return R.layout.lib_x5_web_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name: String? = intent.getStringExtra("WEB_NAME")
        val url: String? = intent.getStringExtra("WEB_URL")
        val tvWebTitle = findViewById<TextView>(R.id.tvWebTitle)
        tvWebTitle.text = name
        findViewById<X5WebView>(R.id.myX5Web).x5WebChromeClient
        findViewById<X5WebView>(R.id.myX5Web).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.e("tag", "===拦截到的url为===" + url)
                // Only this exact string is handled; any other URL, even one with the same scheme,
                // falls through to the WebView.
                if (url == "protocol://getfilecode#filecodecallback") {
                    PermissionX.init(this@X5WebActivity)
                        .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                        )
                        .request { allGranted, grantedList, deniedList ->
                            if (allGranted) {
                                onAddPicClickListener.onAddPicClick()
                            } else {
                                showNormalToast("相机和文件读写为必要权限,否者将影响功能使用！")
                            }
                        }
                    // Returning true stops the WebView from trying to load the protocol URL
                    // itself.
                    return true
                }
                //自己处理的链接返回true,其他链接返回false交给WebView加载
                return false;
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
            }
        }
        findViewById<X5WebView>(R.id.myX5Web).webChromeClient = WebChromeClient()
        findViewById<X5WebView>(R.id.myX5Web).loadUrl(url)
        onClick()
    }

    /**
     * 读取文件内容并转为Base64
     */
    fun encodeBase64File(path: String): String {
        val inputFile = if (PictureMimeType.isContent(path)) contentResolver.openInputStream(Uri.parse(path))!!.use { it.readBytes() } else File(path).readBytes()
        return Base64.encodeToString(inputFile, Base64.DEFAULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            666 -> {
                // Cancelling returns before selectList or the adapter change, so an earlier
                // selection stays in place.
                if (resultCode == RESULT_CANCELED) {
                    showNormalToast("已经取消选择")
                    return
                }
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data)
                Log.e("tag", "===selectList=====" + selectList.size + "=====" + selectList.toString())
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，以取压缩路径为准
                val weakReference = WeakReference(mAdapter)
                // Updating the adapter keeps its data in sync with selectList, and that data is
                // passed back to the picker as the preselected items.
                if (weakReference.get() != null) {
                    weakReference.get()!!.setList(selectList)
                    weakReference.get()!!.notifyDataSetChanged()
                }
                if (selectList.isNotEmpty()) {
                    selectList.forEach { media ->
                        if (media == null || TextUtils.isEmpty(media.path)) {
                            // This is a non-local return from onActivityResult, so any items after
                            // a null or empty-path item are skipped.
                            return
                        }
                        // Picks the newest output: cut only gives cutPath, compressed (cut or not)
                        // gives compressPath, and neither gives the original path. For example,
                        // isCut=true and isCompressed=false gives cutPath.
                        var path = if (media.isCut && !media.isCompressed) {
                            // 裁剪过
                            media.cutPath
                        } else if (media.isCompressed || media.isCut && media.isCompressed) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            media.compressPath
                        } else {
                            // 原图
                            media.path
                        }
                        // Only the untouched original can still be a content URI; cut and
                        // compressed outputs are used as they are.
                        if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                            path = Uri.parse(path).toString()
                        }
                        Log.e("tag", "====encodeBase64File(path)===" + encodeBase64File(path))
                        // The Base64 text is placed inside a single-quoted JavaScript string and
                        // passed as the only argument to filecodecallback.
                        findViewById<X5WebView>(R.id.myX5Web).loadUrl("javascript:filecodecallback('${encodeBase64File(path)}')")
                    }
                }
            }
        }
    }

    //点击监听
    private fun onClick() {
        // The back icon closes the activity instead of navigating back through the web history.
        findViewById<ImageView>(R.id.ivWebBack).clickWithTrigger {
            finish()
        }
    }

    /**
     * Colours the status bar to match the web header, keeps content below it and uses light status
     * icons.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.web_colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()
    }

    /**
     * Both the intercepted protocol URL and the adapter's add button use this listener. The
     * request code 666 it passes to forResult must match the branch in onActivityResult.
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener =
        object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // 进入相册
                PictureSelector.create(this@X5WebActivity)
                    .openGallery(
                        PictureMimeType.ofImage()
                    ) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                    .maxSelectNum(1) // 图片选择的最大数量
                    .minSelectNum(1) // 图片选择的最小数量
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine()) // 获取图片资源缓存
                    .isPreviewImage(true)
                    .isCamera(true)
                    .isEnableCrop(true)
                    .compressQuality(60)
                    .freeStyleCropEnabled(true) //自由裁剪
                    .selectionData(mAdapter.data)
                    .cutOutQuality(90) // 裁剪输出质量
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .forResult(666) //结果回调onActivityResult code
            }
        }
}
