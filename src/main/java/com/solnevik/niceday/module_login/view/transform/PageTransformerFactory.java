package com.solnevik.niceday.module_login.view.transform;

import androidx.viewpager2.widget.ViewPager2;

public class PageTransformerFactory {

    /**
     * Maps a TransformerStyle value to its transformer. NONE, SCALE_IN and unknown values give
     * null, that is no transformer.
     */
    public static ViewPager2.PageTransformer createPageTransformer(int style) {
        switch (style) {
            case TransformerStyle.DEPTH:
                return new DepthPageTransformer();
            case TransformerStyle.STACK:
                return new StackTransformer();
            case TransformerStyle.ACCORDION:
                return new AccordionTransformer();
            case TransformerStyle.ROTATE:
                return new RotateUpTransformer();
            default:
                return null;
        }
    }
}
