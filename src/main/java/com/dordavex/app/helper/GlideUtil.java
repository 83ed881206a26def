package com.dordavex.app.helper;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    /**
     * Shows the placeholder while the image loads and when it fails.
     */
    public static RequestOptions getNormalOption(int placeholder) {
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }
}
