package com.dorvadex.news;

/**
 * 自定义view的属性数组（取自R.styleable）
 */
public final class Styles {

    public static final class SearchStyle {
        /**
         * CommHtmlView: 0 bgTransparent (boolean), 1 maxHeight (dimension), 2 showScrollbar (boolean).
         */
        public static final int[] CommHtmlView = R.styleable.CommHtmlView;
    }
}
