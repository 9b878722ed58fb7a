/*
 * Checks the zip plug-in's archive, folder size and folder clean-up actions against real files in
 * the app's directories. It also checks ZipAudio's per-entry delete directly. The write helper
 * creates the folders and files each test needs before the action runs.
 */
package com.lanvatia.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lanvatia.student.kami.AppTestSupport;
import com.lanvatia.student.kami.MainActivity;
import com.lanvatia.zip.ZipAudio;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipPluginTest {

    private MainActivity activity;
    private CordovaPlugin plugin;

    @Before
    public void startApp() {
        // Without mounted external storage, getExternalFilesDir would not give a usable record
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = AppTestSupport.startApp();
        plugin = AppTestSupport.plugin(activity, "ZipPlugin");
    }

    /**
     * Creates the folder if needed and writes the text as UTF-8, so one character of ASCII text is
     * one byte.
     */
    private static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void zipPacksEveryMp3OfTheRecordFolderAndNothingElse() throws Exception {
        File record = activity.getExternalFilesDir("record");
        write(record, "notes.txt", "not audio");
        // A record folder holding no .mp3 file fails instead of writing an empty archive.
        AppTestSupport.Callback none = AppTestSupport.execute(plugin, "zip", "[]");
        assertFalse(none.ok());
        assertEquals("no .mp3 files", none.text());

        write(record, "a.mp3", "first take");
        write(record, "b.mp3", "second take");
        AppTestSupport.Callback cb = AppTestSupport.execute(plugin, "zip", "[]");
        assertTrue(cb.ok());
        // A TreeMap sorts entries by name, so the string comparison does not depend on archive
        // order.
        TreeMap<String, String> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(new File(record, "audioZip.zip"))) {
            assertEquals("audio zip files", zip.getComment());
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // notes.txt is left out, so only .mp3 files are packed.
        assertEquals("{a.mp3=first take, b.mp3=second take}", entries.toString());
    }

    @Test
    public void getDirTotalSizeAnswersMegabytesWithTwoDecimals() throws Exception {
        File dir = new File(activity.getFilesDir(), "sized");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        try (RandomAccessFile a = new RandomAccessFile(new File(dir, "a.bin"), "rw");
             RandomAccessFile b = new RandomAccessFile(new File(sub, "b.bin"), "rw")) {
            a.setLength(1_000_000);
            // The total is 1,000,000 + 2,097,152 = 3,097,152 bytes, and b.bin sits in a subfolder,
            // so the size must count nested files.
            b.setLength(2 * 1024 * 1024);
        }
        AppTestSupport.Callback cb = AppTestSupport.execute(plugin, "getDirTotalSize",
                "[{\"path\":\"file://" + dir.getAbsolutePath() + "\"}]");
        assertTrue(cb.ok());
        // 3,097,152 / 1,048,576 = 2.9537 megabytes, shown with two decimals as "2.95".
        assertEquals("2.95", cb.text());

        File small = new File(activity.getFilesDir(), "small");
        for (int i = 0; i < 100; i++) {
            // Each file holds 4096 NUL characters, and UTF-8 encodes each one as a single byte, so
            // every file is 4096 bytes.
            write(small, i + ".mp3", new String(new char[4096]));
        }
        AppTestSupport.Callback summed = AppTestSupport.execute(plugin, "getDirTotalSize",
                "[{\"path\":\"file://" + small.getAbsolutePath() + "\"}]");
        // 100 × 4096 = 409,600 bytes, or 0.3906 MB, giving "0.39". Rounding each file to two
        // decimals first would give 0.00 per file.
        assertEquals("0.39", summed.text());

        AppTestSupport.Callback missing = AppTestSupport.execute(plugin, "getDirTotalSize",
                "[{\"path\":\"file://" + new File(dir, "gone").getAbsolutePath() + "\"}]");
        // A path that does not exist is answered with this message as the first result.
        assertEquals("file or dir not exists", missing.results.get(0).getStrMessage());
    }

    @Test
    public void delFolderDeletesTheFilesButKeepsSubFolders() throws Exception {
        File dir = new File(activity.getFilesDir(), "clean");
        File a = write(dir, "a.mp3", "a");
        File b = write(dir, "b.txt", "b");
        File kept = write(new File(dir, "sub"), "c.mp3", "c");
        assertTrue(AppTestSupport.execute(plugin, "delFolder", "[{\"path\":\"" + dir.getAbsolutePath() + "\"}]").ok());
        assertFalse(a.exists());
        assertFalse(b.exists());
        // Files in subfolders are not removed.
        assertTrue(kept.exists());
    }

    @Test
    public void zipAudioDeleteFileAnswersPerEntry() throws Exception {
        File there = write(activity.getFilesDir(), "take.mp3", "take");
        File absent = new File(activity.getFilesDir(), "absent.mp3");
        JSONObject args = new JSONObject().put("entries", new JSONArray()
                .put(new JSONObject().put("path", there.getAbsolutePath()))
                .put(new JSONObject().put("path", absent.getAbsolutePath())));
        // The returned array gives one status per entry, in the order of the entries array.
        JSONArray rv = new ZipAudio().deleteFile(args, activity);
        assertEquals("success", rv.getJSONObject(0).getString("status"));
        assertEquals("failed", rv.getJSONObject(1).getString("status"));
        assertFalse(there.exists());
    }
}
