/*
 * Runs one system document pick for the hosting activity and hands back a file path.
 * startChooseFile adds a fragment with no view that carries the MIME types in its arguments, and
 * onCreate launches ACTION_OPEN_DOCUMENT. onActivityResult reads the picked document's display
 * name and extension, copies it through MyUriUtil into the external cache directory, renames the
 * copy to the display name and reports the absolute path. Each result for request 100, including
 * cancel and missing data, reports to the callback if one is set, using an empty string on
 * failure, and then removes the fragment.
 */
package com.example.uni_plugin_file_chooser;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用于选取文件。
 */
public class ChooseFileFragment extends Fragment {

    /**
     * MIME types passed as EXTRA_MIME_TYPES; read back from the arguments in onCreate.
     */
    private String[] type = null;
    /**
     * Gets an absolute path on success or "" on any failure; cleared in onDestroy.
     */
    ICallback callback;

    /**
     * Arguments carry only the MIME type array; the callback lives in a field, so the fragment is
     * retained across a configuration change to keep it.
     */
    public static void startChooseFile(Activity activity, String[] type, ICallback callback) {
        ChooseFileFragment chooseFileFragment=new ChooseFileFragment();
        Bundle bundle=new Bundle();
        bundle.putStringArray("type",type);
        chooseFileFragment.setArguments(bundle);
        chooseFileFragment.setCallback(callback);
        chooseFileFragment.setRetainInstance(true);
        // commitAllowingStateLoss lets the add go through even if the activity has already saved
        // its state.
        activity.getFragmentManager().beginTransaction()
                .add(chooseFileFragment  , "ChooseFileFragmentn")
                .commitAllowingStateLoss();
    }

    /**
     * Called on the main thread from onActivityResult, with "" meaning no usable file.
     */
    interface ICallback {
        void callback(String path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is built by startChooseFile; any other creation
        // path has none.
        type = getArguments().getStringArray("type");
        // A null bundle means first creation, so the picker starts once and is not relaunched when
        // the fragment is rebuilt.
        if (savedInstanceState == null) {
            toChooseFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment rebuilt from this state waits for the picker already started.
        outState.putBoolean("started", true);
    }

    private void toChooseFile() {
        Intent intent = new Intent();
        // The wildcard type keeps the intent open, and EXTRA_MIME_TYPES then narrows what the
        // picker offers, e.g. {"application/pdf"}.
        intent.setType("*/*");
        // 添加文件类型过滤器
        intent.putExtra(Intent.EXTRA_MIME_TYPES, type);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 100 is the only one onActivityResult acts on.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // 未返回数据
                if (callback != null) {
                    callback.callback("");
                }
                detachFromActivity(getActivity());
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                if (callback != null) {
                    callback.callback("");
                }
                detachFromActivity(getActivity());
                return;
            }

            // The display name is read before copying because the copy is first stored under a
            // hash-based name.
            String originalFilename = getOriginalFileName(getActivity(), uri);
            String extentionType = getExtentionType(getActivity(), uri);
            File file = MyUriUtil.copyFileToPrivate(getActivity(), uri, extentionType);

            if (file.exists()) {
                // 3. 重命名文件为原始文件名
                File parent = file.getParentFile();
                File renamedFile = new File(parent, originalFilename);

                // 4. 执行重命名
                if (file.renameTo(renamedFile)) {
                    file = renamedFile;
                }

                if (callback != null) {
                    callback.callback(file.getAbsolutePath());
                }
            } else {
                if (callback != null) {
                    callback.callback("");
                }
            }

            detachFromActivity(getActivity());
        } else if (requestCode == 100) {
            // 用户取消选择文件
            if (callback != null) {
                callback.callback("");
            }
            detachFromActivity(getActivity());
        }
    }

    private String getOriginalFileName(Context context, Uri uri) {
        String result = null;

        // 1. 先尝试从ContentResolver查询display_name
        if (uri.getScheme().equals("content")) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        if (cursor.moveToFirst()) {
                            result = cursor.getString(nameIndex);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception ignored) {
                // 记录异常，继续尝试其他方法
                Log.w("FileChooser", "Failed to get file name from content resolver", ignored);
            }
        }

        // 2. 如果content resolver失败，尝试从URI路径提取
        if (result == null || result.isEmpty()) {
            try {
                if (uri.toString().contains("/")) {
                    result = uri.getLastPathSegment();
                }
            } catch (Exception ignored) {
                Log.w("FileChooser", "Failed to parse file name from URI", ignored);
            }
        }

        // 只保留文件名部分，去掉其中的目录
        if (result != null) {
            // Strips any directories, e.g. "a/b/c.txt" becomes "c.txt", so the rename stays inside
            // the cache directory.
            result = new File(result).getName();
        }

        // 3. 如果所有方法都失败，生成基于时间戳的默认名称
        if (result == null || result.isEmpty() || result.equals(".") || result.equals("..")) {
            result = System.currentTimeMillis() + "_file";
        }

        return result;
    }

    /**
     * Returns the extension without a dot, e.g. "application/pdf" gives "pdf"; it can be null when
     * MimeTypeMap knows no extension for the type.
     */
    private String getExtentionType(Context context, Uri uri) {
        String result = "";

        if (uri.getScheme().equals("content")) {
            ContentResolver cr = context.getContentResolver();
            String mimeType = cr.getType(uri);
            result = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

        } else  {
            File file = new File (uri.getPath());
            String fileString = Uri.fromFile(file).toString();
            result = MimeTypeMap.getFileExtensionFromUrl(fileString);
        }

        return result;
    }

    //设置监听
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    //使用完成后移除。
    private void detachFromActivity(Activity activity) {
        // Removing the fragment also ends its lifecycle, so onDestroy drops the callback.
        activity.getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Dropping the callback lets the JS callback object be freed once the fragment is gone.
        callback = null;
        super.onDestroy();
    }

}
