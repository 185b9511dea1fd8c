/*
 * Returns the real path of an image Uri by passing both arguments unchanged to
 * FileUtils.getFilePathByUri, the same lookup PathUtils uses.
 */
package com.mitaro.mpzxjl.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 根据Uri取得图片的真实路径
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        return FileUtils.getFilePathByUri(context, uri);
    }
}
