/*
 * Resolves a picked-file Uri to a filesystem path. file Uris return their path directly.
 * Media-provider document Uris are rebuilt as MediaStore content Uris from their type:id document
 * id, and any other Uri is queried as-is. queryData reads the DATA column from the first row.
 */
package com.jaltarix.mio.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {
    /**
     * 由选择文件返回的 uri 得到文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Document ids here have the form type:number, such as image:42. The prefix picks the
            // MediaStore table, and the number is appended as the row id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Any prefix other than image or audio falls through to the video table.
            Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // An id without a colon, or with a non-numeric part after it, throws here.
            return queryData(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
        }
        return queryData(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        // Only the DATA column is projected, so column index 0 below is the path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, and the finally block closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
