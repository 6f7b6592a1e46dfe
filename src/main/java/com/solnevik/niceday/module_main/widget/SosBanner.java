/*
 * Banner adapter that renders each AllClassResource as a card. onCreateHolder inflates the card
 * layout and caches its three views in a SosHolder. onBindView then fills the background, the
 * title and a type-plus-duration line for each position.
 */
package com.solnevik.niceday.module_main.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.solnevik.niceday.lib_base.data.bean.AllClassResource;
import com.solnevik.niceday.lib_base.data.bean.AllLocalResources;
import com.solnevik.niceday.lib_base.util.ResIdUtil;
import com.solnevik.niceday.lib_base.util.ResourceBuyIdUtils;
import com.solnevik.niceday.module_main.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class SosBanner extends BannerAdapter<AllClassResource, SosBanner.SosHolder> {

    public SosBanner(List<AllClassResource> datas) {
        super(datas);
    }

    @Override
    public SosHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new SosHolder(BannerUtils.getView(parent, R.layout.main_sos_banner_image_titles));
    }

    @Override
    public void onBindView(SosHolder holder, AllClassResource data, int position, int size) {
        // The background comes from the local resource matching the id; without one, a recycled
        // holder goes back to the layout's plain colour.
        AllLocalResources allLocalResources = ResourceBuyIdUtils.INSTANCE.getResourceBuyId(data.getIllid());
        if (allLocalResources != null) {
            // The background image name is the last path segment of the descriptor, cut at its
            // first dot. For example, "img/cover.v2.png" becomes "cover", and a segment with no
            // dot is used whole.
            String[] split = allLocalResources.getDes().split("/");
            String subString =split[split.length-1].contains(".")?split[split.length-1].substring(0, split[split.length-1].indexOf(".")):split[split.length-1];
            Log.e("tag","===split==="+split+"==split[split.size-1]=="+split[split.length-1]+"===subString==="+subString);
            holder.flSosBannerBg.setBackgroundResource(ResIdUtil.mipmap(Utils.getApp().getApplicationContext(), subString));
        } else {
            holder.flSosBannerBg.setBackgroundResource(R.color.main_color_sleep);
        }
        holder.tvSosBannerTypeName.setText(data.getName());
        // Divides the time by 60 with integer division and appends "min". For example, 300 gives
        // "5min" and 90 gives "1min".
        holder.tvSosBannerTime.setText(data.getTypename() + "·" + Long.valueOf(data.getTime()) / 60 + "min");
    }

    /**
     * Looks up the three views once per inflated card, so rebinding a recycled card does not
     * search the view tree again.
     */
    class SosHolder extends RecyclerView.ViewHolder {
        public FrameLayout flSosBannerBg;
        public TextView tvSosBannerTypeName;
        public TextView tvSosBannerTime;

        public SosHolder(View view) {
            super(view);
            flSosBannerBg = view.findViewById(R.id.flSosBannerBg);
            tvSosBannerTypeName = view.findViewById(R.id.tvSosBannerTypeName);
            tvSosBannerTime = view.findViewById(R.id.tvSosBannerTime);
        }
    }
}
