/*
 * Drives chooseFile once in an emulated Activity, then answers the picker request it starts by
 * cancelling or by serving a real file through DocumentProvider. It prints the callback JSON, the
 * requested MIME types and the size of the copy. The main looper is drained after each step, so
 * queued work and the delivered result run before the next read.
 */
package com.example.uni_plugin_file_chooser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

/**
 * Example, not a test: plays the hybrid-app runtime and Android's document picker around the
 * module. Run it with
 * {@code mvn -q test -Dtest=ChooseFileExample -Dtype=application/pdf,text/plain -Dfile=/path/to/report.pdf};
 * without -Dfile the picker is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooser chooser = new FileChooser();
        chooser.mUniSDKInstance = new UniSDKInstance(activity);
        JSONObject options = new JSONObject();
        options.put("type", System.getProperty("type"));
        // One-slot array so the callback lambda can store the returned path, since a plain local
        // would have to be effectively final.
        String[] copy = new String[1];
        chooser.chooseFile(options, data -> {
            System.out.println(((JSONObject) data).toJSONString());
            copy[0] = ((JSONObject) data).getString("data");
        });
        // Runs anything queued on the main looper before the recorded picker request is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Null when no picker was started, as the tests show for a missing or empty type property.
        if (request != null) {
            System.out.println("picker MIME types: "
                    + Arrays.toString(request.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
            String path = System.getProperty("file");
            if (path == null) {
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            } else {
                File file = new File(path);
                // Looks up the MIME type from the file's extension in the platform map; an unknown
                // extension gives null.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                // Registers the provider under authority docs; it ignores the document id, so the
                // 1 in the URI below is arbitrary.
                ContentProviderController.of(new DocumentProvider(file, file.getName(), mimeType)).create("docs");
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.parse("content://docs/document/1")));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failed results carry an empty data string, so only a success prints a size.
        if (copy[0] != null && !copy[0].isEmpty()) {
            System.out.println("copy size: " + new File(copy[0]).length() + " bytes");
        }
    }
}
