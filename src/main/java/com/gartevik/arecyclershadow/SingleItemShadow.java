/*
 * Gives a shadow item decoration one stored key, returned unchanged for every child of any
 * RecyclerView, set in the constructor or later through setShadowKey.
 */
package com.gartevik.arecyclershadow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SingleItemShadow extends ShadowItemDecoration {

    private Object shadowKey;

    public SingleItemShadow(Object shadowKey) {
        this.shadowKey = shadowKey;
    }

    /**
     * Leaves the key null until setShadowKey is called.
     */
    public SingleItemShadow() {

    }

    public void setShadowKey(Object shadowKey) {
        this.shadowKey = shadowKey;
    }

    public Object getShadowKey() {
        return shadowKey;
    }

    @Override
    protected Object getShadowKey(RecyclerView parent, View child) {
        return shadowKey;
    }
}
