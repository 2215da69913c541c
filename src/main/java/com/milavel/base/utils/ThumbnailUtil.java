/*
 * Finds the file path of a video's micro thumbnail from its MediaStore ID. It first asks
 * MediaStore to generate that thumbnail, then queries the thumbnail table for the row with that
 * video ID. It returns the row's data path, or null when no row matches.
 */
package com.milavel.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class ThumbnailUtil {
    /**
     * The projection holds only the thumbnail's file-path column.
     */
    public static String[] thumbColumns=new String[]{ MediaStore.Video.Thumbnails.DATA};

    public static String getThumbnailPathForLocalFile(Context context, long fileId) {

        // 先触发系统生成缩略图，再查询其路径
        MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(), fileId, MediaStore.Video.Thumbnails.MICRO_KIND,
                null);

        String path=null;
        Cursor thumbCursor=null;
        try {

            thumbCursor = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,thumbColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

            // moveToFirst is false on an empty result, which leaves path null.
            if (thumbCursor.moveToFirst()) {
                int thumbColumnIndex =
                        thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                path = thumbCursor.getString(thumbColumnIndex);
            }
            return path;
        } finally {

            // Runs on both the normal return and an exception, so the cursor is closed either way.
            thumbCursor.close();
        }
    }
}
