package com.gartevik.ashadow;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * 不绘制，即布局边缘内空心
         *
         * @use true 是，false 否
         */
        public static final int layout_noSolid = 0x7f04024b;
        public static final int layout_roundRadius = 0x7f04024d;
        public static final int layout_roundRadiusLB = 0x7f04024e;
        public static final int layout_roundRadiusLT = 0x7f04024f;
        public static final int layout_roundRadiusRB = 0x7f040250;
        public static final int layout_roundRadiusRT = 0x7f040251;
        public static final int layout_shadowColor = 0x7f040254;
        public static final int layout_shadowRadius = 0x7f040255;
        public static final int layout_shadowX = 0x7f040256;
        public static final int layout_shadowY = 0x7f040257;
        /**
         * 底色
         */
        public static final int layout_solidColor = 0x7f040258;
        public static final int layout_spaceShadow = 0x7f040259;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f11001c;

        private string() {
        }
    }

    public static final class styleable {

        public static final int[] ShadowLayout_Layout = {
                0x7f04024b, 0x7f04024d, 0x7f04024e, 0x7f04024f,
                0x7f040250, 0x7f040251, 0x7f040254, 0x7f040255,
                0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259
        };
        public static final int ShadowLayout_Layout_layout_noSolid = 0;
        public static final int ShadowLayout_Layout_layout_roundRadius = 1;
        public static final int ShadowLayout_Layout_layout_roundRadiusLB = 2;
        public static final int ShadowLayout_Layout_layout_roundRadiusLT = 3;
        public static final int ShadowLayout_Layout_layout_roundRadiusRB = 4;
        public static final int ShadowLayout_Layout_layout_roundRadiusRT = 5;
        public static final int ShadowLayout_Layout_layout_shadowColor = 6;
        public static final int ShadowLayout_Layout_layout_shadowRadius = 7;
        public static final int ShadowLayout_Layout_layout_shadowX = 8;
        public static final int ShadowLayout_Layout_layout_shadowY = 9;
        public static final int ShadowLayout_Layout_layout_solidColor = 10;
        public static final int ShadowLayout_Layout_layout_spaceShadow = 11;

        public static final int[] ShadowLinearLayout_Layout = {
                0x7f04024b, 0x7f04024d, 0x7f04024e, 0x7f04024f,
                0x7f040250, 0x7f040251, 0x7f040254, 0x7f040255,
                0x7f040256, 0x7f040257, 0x7f040258
        };
        public static final int ShadowLinearLayout_Layout_layout_noSolid = 0;
        public static final int ShadowLinearLayout_Layout_layout_roundRadius = 1;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusLB = 2;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusLT = 3;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusRB = 4;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusRT = 5;
        public static final int ShadowLinearLayout_Layout_layout_shadowColor = 6;
        public static final int ShadowLinearLayout_Layout_layout_shadowRadius = 7;
        public static final int ShadowLinearLayout_Layout_layout_shadowX = 8;
        public static final int ShadowLinearLayout_Layout_layout_shadowY = 9;
        public static final int ShadowLinearLayout_Layout_layout_solidColor = 10;

        public static final int[] ShadowRelativeLayout_Layout = {
                0x7f04024b, 0x7f04024d, 0x7f04024e, 0x7f04024f,
                0x7f040250, 0x7f040251, 0x7f040254, 0x7f040255,
                0x7f040256, 0x7f040257, 0x7f040258
        };
        public static final int ShadowRelativeLayout_Layout_layout_noSolid = 0;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadius = 1;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusLB = 2;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusLT = 3;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusRB = 4;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusRT = 5;
        public static final int ShadowRelativeLayout_Layout_layout_shadowColor = 6;
        public static final int ShadowRelativeLayout_Layout_layout_shadowRadius = 7;
        public static final int ShadowRelativeLayout_Layout_layout_shadowX = 8;
        public static final int ShadowRelativeLayout_Layout_layout_shadowY = 9;
        public static final int ShadowRelativeLayout_Layout_layout_solidColor = 10;

        private styleable() {
        }
    }

}
