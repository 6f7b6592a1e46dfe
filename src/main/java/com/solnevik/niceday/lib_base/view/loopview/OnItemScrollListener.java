package com.solnevik.niceday.lib_base.view.loopview;

/**
 * Scrolling of a {@link LoopView}: the item passing the centre, the scroll state (0 idle, 1 dragged,
 * 2 settling) and the scroll offset in px from the first item.
 */
public interface OnItemScrollListener {
    void onItemScrollStateChanged(LoopView loopView, int currentPassItem, int oldScrollState, int scrollState, int totalScrollY);

    void onItemScrolling(LoopView loopView, int currentPassItem, int scrollState, int totalScrollY);
}
