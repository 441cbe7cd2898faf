package com.galvimex.asyncimageview;

public final class R {
    public static final class attr {
        /**  Drawable to display while the URL loads 
         */
        public static final int defaultSrc = 0x7f01002c;
        /**  A URL pointing to the image that will be loaded 
         */
        public static final int url = 0x7f01002d;
        /** Layout used as the loader 
         */
        public static final int loaderLayout = 0x7f01002e;
    }
    public static final class layout {
        public static final int asyncimageviewwithloader=0x7f03001b;
    }
    public static final class id {
        public static final int asyncimageview_switcher=0x7f0e008c;
        public static final int asyncimageprogress=0x7f0e008d;
        public static final int asyncimageview=0x7f0e008e;
    }
    public static final class styleable {
        public static final int[] AsyncImageView = {
            0x7f01002c, 0x7f01002d
        };
        /**
          <p>This symbol is the offset where the {@link com.galvimex.asyncimageview.R.attr#defaultSrc}
          attribute's value can be found in the {@link #AsyncImageView} array.
        */
        public static final int AsyncImageView_defaultSrc = 0;
        /**
          <p>This symbol is the offset where the {@link com.galvimex.asyncimageview.R.attr#url}
          attribute's value can be found in the {@link #AsyncImageView} array.
        */
        public static final int AsyncImageView_url = 1;
        
        public static final int[] AsyncImageViewWithLoader = {
            0x7f01002e
        };
        /**
          <p>This symbol is the offset where the {@link com.galvimex.asyncimageview.R.attr#loaderLayout}
          attribute's value can be found in the {@link #AsyncImageViewWithLoader} array.
        */
        public static final int AsyncImageViewWithLoader_loaderLayout = 0;
    }
}
