/*
 * Turns a Uri returned by a file picker into a local file path. A file Uri gives its path
 * directly. For a content Uri, the provider is queried for a data path and a display name, and if
 * no readable path comes back, the content is copied into the app cache under the display name.
 * Any other scheme, or a copy that fails, gives null.
 */
package com.mitaro.mpzxjl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * 根据选择文件返回的Uri取得文件路径
 */
public class FileUtils {

    /**
     * file:// 直接取路径；content:// 先查 _data 列，查不到或读不了就把内容复制到缓存目录，返回复制后的路径
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = null;
            String name = null;
            try {
                // Exceptions from the query are caught so that the copy fallback can still run.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        // getColumnIndex returns -1 when the provider has no such column, which is
                        // common for document providers.
                        if (dataIndex >= 0) {
                            path = cursor.getString(dataIndex);
                        }
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            name = cursor.getString(nameIndex);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A path can be reported yet be unreadable under newer storage rules, so it is used
            // only if canRead succeeds.
            if (path != null && new File(path).canRead()) {
                return path;
            }
            //高版本系统拿不到真实路径，复制一份到缓存目录
            if (name == null) {
                // Without a display name, the current millisecond count is used as the file name.
                name = System.currentTimeMillis() + "";
            }
            try {
                // A second file with the same display name overwrites the earlier copy in the
                // cache directory.
                File file = new File(context.getCacheDir(), name);
                CommonUtil.inputstreamtofile(context.getContentResolver().openInputStream(uri), file);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("复制文件出错了" + e.getMessage());
            }
        }
        // Reached for schemes other than file and content, or when the copy throws or leaves no
        // file.
        return null;
    }
}
