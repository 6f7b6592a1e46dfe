// Stand-in for the multilevel tree list adapter (no coordinates known): the code only names the type.
package com.multilevel.treelist;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
