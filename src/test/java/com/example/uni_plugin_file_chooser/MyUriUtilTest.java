/*
 * Checks the URI helper directly: a file URI maps back to its own path, null maps to null, a
 * content URI is copied into the app cache, and a fixed MIME-to-extension table answers only for
 * the types it lists.
 */
package com.example.uni_plugin_file_chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyUriUtilTest {

    @Test
    public void uriToFileApiQKeepsFilePathsAndCopiesContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = File.createTempFile("source", ".bin");
        byte[] bytes = "%PDF-1.4 report".getBytes();
        Files.write(source.toPath(), bytes);

        assertEquals(source.getPath(), MyUriUtil.uriToFileApiQ(Uri.fromFile(source), context).getPath());
        assertNull(MyUriUtil.uriToFileApiQ(null, context));

        ContentProviderController.of(new DocumentProvider(source, "report.pdf", "application/pdf")).create("docs");
        File copy = MyUriUtil.uriToFileApiQ(Uri.parse("content://docs/document/42"), context);
        // This copy lands in getCacheDir, not in the external cache the chooser uses, and its name
        // is digits plus .pdf, which matches the provider's application/pdf type.
        assertEquals(context.getCacheDir(), copy.getParentFile());
        assertTrue(copy.getName().matches("\\d+\\.pdf"));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void getExtentionByTypeMapsListedTypesOnly() {
        assertEquals(".docx", MyUriUtil.getExtentionByType(
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"));
        // An unlisted type yields an empty string rather than null.
        assertEquals("", MyUriUtil.getExtentionByType("image/png"));
    }
}
