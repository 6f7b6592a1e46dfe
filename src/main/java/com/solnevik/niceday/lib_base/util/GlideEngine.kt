/*
 * Loads images for PictureSelector through Glide, as a single object whose factory returns itself.
 * Plain loads put the url straight into the ImageView. Folder and grid thumbnails are
 * centre-cropped, and GIFs are decoded as animated. The preview load first decodes a Bitmap, so
 * that its size can choose between the ImageView and the subsampling view for long images. It also
 * tells the optional callback when loading starts and ends.
 */
package com.solnevik.niceday.lib_base.util

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, done with Glide.
 */
object GlideEngine : ImageEngine {

    /**
     * Returns the same object every time, so no new engine is made per caller.
     */
    fun createGlideEngine(): ImageEngine = this

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * A long image goes to longImageView, any other to imageView.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                // A null resource hides the loading state and leaves both views as they were.
                if (resource == null) return
                // An image counts as long only when there is a long view to show it. Without one,
                // even a tall image goes to imageView.
                val long = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                longImageView?.visibility = if (long) View.VISIBLE else View.GONE
                imageView.visibility = if (long) View.GONE else View.VISIBLE
                // long can only be true when longImageView is non-null, as checked above, which
                // the !! depends on.
                if (long) longImageView!!.setImage(ImageSource.cachedBitmap(resource)) else imageView.setImageBitmap(resource)
            }
        })
    }

    /**
     * The same preview load, with no callback to notify.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        loadImage(context, url, imageView, longImageView, null)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }
}
