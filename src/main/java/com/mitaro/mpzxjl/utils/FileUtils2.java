/*
 * Wraps FileUtils.getFilePathByUri with a Context held by the instance, so callers pass only the
 * Uri.
 */
package com.mitaro.mpzxjl.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 根据Uri取得文件路径（实例方式使用）
 */
public class FileUtils2 {
    private Context context;

    public FileUtils2(Context context) {
        this.context = context;
    }

    public String getFilePathByUri(Uri uri) {
        return FileUtils.getFilePathByUri(context, uri);
    }
}
