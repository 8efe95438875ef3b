/*
 * Exposes chooseFile to uni-app JavaScript: it splits the comma-separated MIME types, starts
 * ChooseFileFragment and turns the returned path into a JSON object with code, data and msg
 * fields. code is 1 with the path on success and 0 with an empty data field for bad parameters or
 * a failed pick.
 */
package com.example.uni_plugin_file_chooser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

public class FileChooser extends UniModule {
    /**
     * Same key as TYPE_PARA.
     */
    public static final String UNI_PARA_TYPE = "type";
    /**
     * 选取文件回调结果提示
     */
    public static final String ERROR_EMPTY_URL = "选取文件失败";//失败
    public static final String SUCCESS_TIPS_URL = "选取文件成功";//成功
    /**
     * JS端方法参数。
     */
    public static final String TYPE_PARA = "type";  // 以逗号分隔的MIME类型
    /**
     * 校验提示语
     */
    public static final String ERROR_VALIDATE_TIPS = "校验失败";

    @UniJSMethod
    public void chooseFile(JSONObject options, UniJSCallback uniJSCallback) {
        // Without a JS callback there is nowhere to send a result, so nothing starts.
        if (uniJSCallback == null) {
            return;
        }
        String type = options.getString(TYPE_PARA);
        UniLogUtils.info("chooseFile");
        Context context = mUniSDKInstance.getContext();
        String[] split = null;
        if(type==null){
            // 参数错误，返回给H5层。
            JSONObject result = new JSONObject();
            result.put("code", 0);
            result.put("data", "");
            result.put("msg", "请检查参数");
            uniJSCallback.invoke(result);
            return;
        }
        split = type.split(",");
        if(split.length==0){
            // 参数错误，返回给H5层。
            JSONObject result = new JSONObject();
            result.put("code", 0);
            result.put("data", "");
            result.put("msg", "请检查参数");
            uniJSCallback.invoke(result);
            return;
        }
        // Only an Activity can host the fragment; for any other context the method returns without
        // starting a picker or invoking the callback.
        if (context instanceof Activity) {
            ChooseFileFragment.startChooseFile((Activity) context, split, new ChooseFileFragment.ICallback() {
                @Override
                public void callback(String path) {
                    Log.e("文件", "path" + path);
                    // 发送结果给H5层。
                    JSONObject result = new JSONObject();
                    if (TextUtils.isEmpty(path)) {
                        result.put("code", 0);
                        result.put("data", "");
                        result.put("msg", ERROR_EMPTY_URL);
                    } else {
                        result.put("code", 1);
                        result.put("data", path);
                        result.put("msg", SUCCESS_TIPS_URL);
                    }
                    uniJSCallback.invoke(result);
                }
            });
        }
    }
}
