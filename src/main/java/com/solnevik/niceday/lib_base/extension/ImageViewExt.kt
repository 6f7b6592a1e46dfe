/*
 * Glide helpers that load a drawable resource or a URL into the receiving ImageView, either plain,
 * with rounded corners or circle-cropped. Glide.with(this) ties each request to the view, so the
 * request follows that view's lifecycle.
 */
package com.solnevik.niceday.lib_base.extension

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadLocalUri(resId: Int) {
    Glide.with(this).load(resId).into(this)
}

/**
 * Cropped to the view with corners rounded by radius dp.
 */
fun ImageView.loadLocalUriRound(resId: Int, radius: Int) {
    // Converts dp to pixels and truncates the result: a radius of 6 at density 2.75 gives 16.5,
    // which becomes 16 px.
    val px = (radius * resources.displayMetrics.density).toInt()
    // CenterCrop runs first, so the corners are rounded on the image already cropped to the view's
    // size.
    Glide.with(this).load(resId).transform(CenterCrop(), RoundedCorners(px)).into(this)
}

fun ImageView.loadCircleImage(url: String?) {
    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}

fun ImageView.loadCircleImageRes(resId: Int) {
    Glide.with(this).load(resId).apply(RequestOptions.circleCropTransform()).into(this)
}
