package com.solnevik.niceday.lib_base.view.loopview;

/**
 * Called when a {@link LoopView} settles on an item.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
