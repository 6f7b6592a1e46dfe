/*
 * Binds an Int drawable resource to a banner page's banner_image view and shows a short toast on
 * tap with the adapter position and the bound page position.
 */
package com.solnevik.niceday.module_login.view.viewholder

import android.view.View
import android.widget.Toast
import com.solnevik.niceday.module_login.R
import com.zhpan.bannerview.BaseViewHolder

class PhotoViewHolder(itemView: View) : BaseViewHolder<Any>(itemView) {
    override fun bindData(data: Any, position: Int, pageSize: Int) {
        // Casts the item to Int and hands off to the typed overload, so any non-Int item throws
        // ClassCastException at bind time.
        bindData(data as Int, position, pageSize)
    }
    fun bindData(data: Int, position: Int, pageSize: Int) {
        setImageResource(R.id.banner_image, data)
        // A new listener is set on every bind, replacing the previous one, so the toast always
        // reflects the latest binding.
        setOnClickListener(R.id.banner_image, View.OnClickListener {
            Toast.makeText(
                itemView.context,
                "$adapterPosition  页面数$position", Toast.LENGTH_SHORT
            ).show()
        })
    }
}
