// Stand-in for EfficientAdapter (com.lzx.library, not served): a RecyclerView adapter whose view types are declared in a DSL.
package com.lzx.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class EfficientAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal val creators = mutableListOf<ViewHolderCreator<T>>()
    private var items: List<T> = emptyList()

    fun submitList(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    fun attach(rv: RecyclerView): EfficientAdapter<T> {
        rv.adapter = this
        return this
    }

    override fun getItemCount() = items.size

    /** The first declared type whose matcher takes the item. */
    override fun getItemViewType(position: Int) =
        creators.indexOfFirst { it.matcher?.invoke(items[position], position) ?: true }.coerceAtLeast(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(creators[viewType].layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val creator = creators[holder.itemViewType]
        creator.itemView = holder.itemView
        creator.binder?.invoke(items[position], position, creator)
    }
}

/** One view type: its layout, which items it takes and how a row is bound. */
class ViewHolderCreator<T>(val layoutId: Int) {
    internal var matcher: ((T?, Int) -> Boolean)? = null
    internal var binder: ((T?, Int, ViewHolderCreator<T>) -> Unit)? = null
    internal var itemView: View? = null

    fun isForViewType(block: (data: T?, position: Int) -> Boolean) {
        matcher = block
    }

    fun bindViewHolder(block: (data: T?, position: Int, holder: ViewHolderCreator<T>) -> Unit) {
        binder = block
    }

    /** A view of the row being bound. */
    fun <V : View> findViewById(id: Int): V = itemView!!.findViewById(id)
}

fun <T> efficientAdapter(init: EfficientAdapter<T>.() -> Unit): EfficientAdapter<T> = EfficientAdapter<T>().apply(init)

fun <T> EfficientAdapter<T>.addItem(layoutId: Int, init: ViewHolderCreator<T>.() -> Unit) {
    creators.add(ViewHolderCreator<T>(layoutId).apply(init))
}

class RecyclerViewDsl<T> {
    internal var data: MutableList<T> = mutableListOf()
    internal val adapter = EfficientAdapter<T>()

    fun dataSource(list: MutableList<T>) {
        data = list
    }

    fun adapter(init: EfficientAdapter<T>.() -> Unit) {
        adapter.init()
    }
}

/** Fills the list from dataSource with the adapter declared in adapter{}; a vertical list unless it has a layout manager. */
fun <T> RecyclerView.setup(block: RecyclerViewDsl<T>.() -> Unit) {
    val dsl = RecyclerViewDsl<T>().apply(block)
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    dsl.adapter.attach(this).submitList(dsl.data)
}
