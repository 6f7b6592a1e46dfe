/*
 * Shows a list of LocalMedia as square image cells, each a quarter of the screen width, loaded by
 * Glide from the compressed file when there is one. Every cell shares the same tap action, so any
 * tap calls listener.onAddPicClick. setList only swaps the backing list and sends no change
 * notice, so the caller refreshes the adapter after it.
 */
package com.solnevik.niceday.lib_base.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia

/**
 * Shows the picked images; a tap on one calls the listener to pick again.
 */
class GridImageAdapter(private val context: Context, private val listener: onAddPicClickListener) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    interface onAddPicClickListener {
        fun onAddPicClick()
    }

    var data: List<LocalMedia> = emptyList()
        private set

    fun setList(list: List<LocalMedia>) {
        // toList takes a copy, so later edits to the caller's list do not change what the adapter
        // shows.
        data = list.toList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A 1080-pixel-wide screen gives 270 by 270 pixel cells, whatever the parent's own width.
        val size = parent.resources.displayMetrics.widthPixels / 4
        val imageView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener { listener.onAddPicClick() }
        }
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val media = data[position]
        // A compressed item loads compressPath; any other item loads its original path.
        Glide.with(context).load(if (media.isCompressed) media.compressPath else media.path).into(holder.imageView)
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
