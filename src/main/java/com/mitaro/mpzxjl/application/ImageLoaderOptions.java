/*
 * Defines display settings for Universal Image Loader: the defaultpicture resource shows while
 * loading, for an empty URI and on failure, and images are cached in memory and on disk.
 */
package com.mitaro.mpzxjl.application;

import com.mitaro.mpzxjl.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public interface ImageLoaderOptions {    
    DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaultpicture)
            .showImageForEmptyUri(R.mipmap.defaultpicture)
            .showImageOnFail(R.mipmap.defaultpicture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Same settings as options2, but a distinct instance.
     */
    DisplayImageOptions options_loop = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaultpicture)
            .showImageForEmptyUri(R.mipmap.defaultpicture)
            .showImageOnFail(R.mipmap.defaultpicture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

}
