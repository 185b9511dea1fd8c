/*
 * Returns the file path for a content Uri by passing both arguments unchanged to
 * FileUtils.getFilePathByUri.
 */
package com.mitaro.mpzxjl.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 根据Uri取得文件路径
 */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getFilePathByUri(context, uri);
    }
}
