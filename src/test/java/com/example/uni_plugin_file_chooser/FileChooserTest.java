/*
 * Checks the file chooser module end to end in an emulated Activity. Each test calls chooseFile
 * with a type string, inspects the document-picker request it starts, answers it with a result
 * code and a URI served by DocumentProvider, and reads back the JSON given to the callback.
 * Callback payloads collect in a shared list in call order, and assertResult removes them from the
 * front, so assertions must follow the order of the calls.
 */
package com.example.uni_plugin_file_chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test
     * and holds payloads oldest first.
     */
    private final List<JSONObject> results = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so it can start activities
        // for results.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** Calls chooseFile as the runtime does and returns the picker request it started, or null. */
    private ShadowActivity.IntentForResult choose(String type) {
        FileChooser chooser = new FileChooser();
        chooser.mUniSDKInstance = new UniSDKInstance(activity);
        JSONObject options = new JSONObject();
        options.put("type", type);
        chooser.chooseFile(options, data -> results.add((JSONObject) data));
        // Drains the main looper so a queued picker launch or an immediate error callback has run
        // before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // Delivers the result as if returning from the picker; the idle after it lets the result
        // handling finish before any assertion.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri serve(byte[] bytes, String displayName, String mimeType) throws Exception {
        File source = File.createTempFile("source", ".bin");
        Files.write(source.toPath(), bytes);
        ContentProviderController.of(new DocumentProvider(source, displayName, mimeType)).create("docs");
        // The provider never reads id 42, but the no-name test expects the copy to be named after
        // this last path segment.
        return Uri.parse("content://docs/document/42");
    }

    private void assertResult(int code, String data, String msg) {
        JSONObject result = results.remove(0);
        assertEquals(code, result.getIntValue("code"));
        assertEquals(data, result.getString("data"));
        assertEquals(msg, result.getString("msg"));
    }

    @Test
    public void picksDocumentAndReturnsPrivateCopyNamedAfterIt() throws Exception {
        ShadowActivity.IntentForResult request = choose("application/pdf,text/plain");
        // The expected request uses code 100, the open-document action limited to openable items,
        // a wildcard type, and the comma-split type list in EXTRA_MIME_TYPES.
        assertEquals(100, request.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertTrue(request.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", request.intent.getType());
        assertArrayEquals(new String[]{"application/pdf", "text/plain"},
                request.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        byte[] bytes = "%PDF-1.4 report".getBytes();
        answer(request, Activity.RESULT_OK, new Intent().setData(serve(bytes, "report.pdf", "application/pdf")));

        // The copy is expected in the external cache directory under the display name the provider
        // reports.
        File copy = new File(activity.getExternalCacheDir(), "report.pdf");
        assertResult(1, copy.getAbsolutePath(), FileChooser.SUCCESS_TIPS_URL);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // Exactly one callback is expected per choice.
        assertTrue(results.isEmpty());
    }

    @Test
    public void namesCopyAfterUriOrTimeWhenProviderGivesNoName() throws Exception {
        answer(choose("application/pdf"), Activity.RESULT_OK, new Intent().setData(serve(new byte[]{1}, null, null)));
        // With a null display name the expected copy takes the URI's last segment, 42.
        assertResult(1, new File(activity.getExternalCacheDir(), "42").getAbsolutePath(), FileChooser.SUCCESS_TIPS_URL);

        answer(choose("application/pdf"), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs")));
        JSONObject result = results.remove(0);
        assertEquals(1, result.getIntValue("code"));
        assertTrue(new File(result.getString("data")).getName().matches("\\d+_file"));
    }

    @Test
    public void keepsOnePickerAndItsCallbackWhenActivityIsRecreated() throws Exception {
        ShadowActivity.IntentForResult request = choose("application/pdf");
        // After recreation the rebuilt Activity must not start a second picker for the pending
        // one.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The result goes straight to the fragment left under this tag, and the copy still reaches
        // the callback registered before recreation.
        activity.getFragmentManager().findFragmentByTag("ChooseFileFragmentn").onActivityResult(
                request.requestCode, Activity.RESULT_OK, new Intent().setData(serve(new byte[]{1}, "a.pdf", null)));
        assertResult(1, new File(activity.getExternalCacheDir(), "a.pdf").getAbsolutePath(), FileChooser.SUCCESS_TIPS_URL);

        // After a process restore the fragment is rebuilt from saved state, and waits as well.
        choose("application/pdf");
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Building a new Activity from the saved Bundle mimics a process restore; again no new
        // picker may start.
        activity = Robolectric.buildActivity(Activity.class).setup(state).get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void reportsFailureWhenNothingIsPickedOrCopied() {
        // Cancel, OK without data, and OK with an Intent lacking a URI each report code 0, empty
        // data and the empty-URL message.
        answer(choose("application/pdf"), Activity.RESULT_CANCELED, null);
        assertResult(0, "", FileChooser.ERROR_EMPTY_URL);
        answer(choose("application/pdf"), Activity.RESULT_OK, null);
        assertResult(0, "", FileChooser.ERROR_EMPTY_URL);
        answer(choose("application/pdf"), Activity.RESULT_OK, new Intent());
        assertResult(0, "", FileChooser.ERROR_EMPTY_URL);

        // The provider can't open the document, so the copy makes no file.
        ContentProviderController.of(new DocumentProvider(new File(activity.getCacheDir(), "missing"),
                "gone.pdf", "application/pdf")).create("docs");
        // Document 7 resolves to the missing file, so opening it fails.
        answer(choose("application/pdf"), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/document/7")));
        assertResult(0, "", FileChooser.ERROR_EMPTY_URL);
    }

    @Test
    public void rejectsMissingOrEmptyTypeWithoutPicker() {
        // A null type and one that splits into no entries are both rejected before any picker
        // starts, with code 0 and the fixed parameter message.
        assertNull(choose(null));
        assertResult(0, "", "请检查参数");
        assertNull(choose(","));
        assertResult(0, "", "请检查参数");
    }
}
