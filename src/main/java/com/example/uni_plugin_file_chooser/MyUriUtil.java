/*
 * Copies content behind a Uri into app cache files and maps a few document MIME types to dotted
 * extensions. uriToFileApiQ writes to the internal cache under a time-based name,
 * copyFileToPrivate writes to the external cache under the Uri's hash code, and ChooseFileFragment
 * uses copyFileToPrivate.
 */
package com.example.uni_plugin_file_chooser;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyUriUtil {

    /**
     * 由于android 10无权限访问获取File，所以将uri转换为可用File
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        // A null Uri, a scheme other than file or content, or an IOException all yield null.
        if (uri == null) return file;
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            // The numeric sum comes before the string join, e.g. millis 5000 plus round(1.5 *
            // 1000) = 1500 gives "6500.pdf".
            String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)
                    + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream is = contentResolver.openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(cache)) {
                // android.os.FileUtils.copy exists only from API 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(is, fos);
                }
                file = cache;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static File copyFileToPrivate(Context context,Uri sourceUri,String extention) {
        // 目标文件保存到应用私有目录
        String filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + sourceUri.hashCode() + "." + extention;
        File destFile = null;

        InputStream is = null;
        OutputStream os = null;
        try {
            destFile = new File(filePath);
            is = context.getContentResolver().openInputStream(sourceUri);
            os = new FileOutputStream(destFile);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("--->", "error-->" + e.getMessage());
            // A failed copy leaves no file, so the caller does not take a partial one as success.
            destFile.delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("--->", destFile.getAbsolutePath() + "");
            // Returning from finally always hands back destFile, whether it was filled or deleted,
            // so callers test exists() to tell success from failure.
            return destFile;
        }
    }

    /**
     * Returns the extension with a leading dot, unlike getExtentionType, and "" for any type not
     * listed; a null type throws because switch on a null String throws NullPointerException.
     */
    public static String getExtentionByType(String type) {
        String result = "";
        switch (type) {
            case "text/plain"://txt
                result = ".txt";
                break;
            case "application/pdf"://pdf
                result = ".pdf";
                break;
            case "application/epub+zip"://epub
                result = ".epub";
                break;
            case "application/msword"://doc
                result = ".doc";
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation"://pptx
                result = ".pptx";
                break;
            case "application/vnd.ms-powerpoint"://ppt
                result = ".ppt";
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document": //docx
                result = ".docx";
                break;
            case "application/vnd.ms-excel": //xls
                result = ".xls";
                break;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet": //xlsx
                result = ".xlsx";
                break;
        }
        return result;
    }
}
