// Stand-in for zhpan BannerViewPager's page adapter (the library is not served): inflates and binds one page per item.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    private List<T> data = new ArrayList<>();

    void setData(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    public abstract VH createViewHolder(View itemView, int viewType);

    public abstract int getLayoutId(int viewType);

    protected void onBind(VH holder, T data, int position, int pageSize) {
        holder.bindData(data, position, pageSize);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBind(holder, data.get(position), position, data.size());
    }

    @Override
    public int getItemCount() {
        // Returns only the list size. The library's adapter reports a far larger count while
        // looping, so swiping never ends.
        return data.size();
    }
}
