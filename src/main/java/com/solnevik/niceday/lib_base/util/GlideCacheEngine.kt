package com.solnevik.niceday.lib_base.util

import android.content.Context
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.CacheResourcesEngine

/**
 * PictureSelector's cache lookup: the path of Glide's cached copy of url (downloaded if missing).
 * It blocks, so it must not be called on the main thread.
 */
object GlideCacheEngine : CacheResourcesEngine {

    fun createCacheEngine(): CacheResourcesEngine = this

    override fun onCachePath(context: Context, url: String): String =
        Glide.with(context).downloadOnly().load(url).submit().get().absolutePath
}
