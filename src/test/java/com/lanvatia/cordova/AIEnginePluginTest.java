package com.lanvatia.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.lanvatia.student.kami.AppTestSupport;
import com.lanvatia.student.kami.AppTestSupport.Callback;
import com.lanvatia.student.kami.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AIEnginePluginTest {
    private static final String CLOUD = "{\"appKey\":\"k\",\"secretKey\":\"s\",\"isCloud\":true}";
    private static final String SENTENCE = "{\"refText\":\"good morning\",\"coreType\":\"en.sent.score\"";
    private static final int LOUD = Integer.MAX_VALUE;

    /** Microphone reads still to come as a loud tone; the rest are silence. */
    private static volatile int loudReads;
    private static final AtomicInteger reads = new AtomicInteger();

    private MainActivity activity;
    private CordovaPlugin plugin;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                boolean loud = loudReads > 0;
                if (loud && loudReads != LOUD) {
                    loudReads--;
                }
                for (int i = 0; i + 1 < len; i += 2) {
                    short v = loud ? (short) (8000 * Math.sin(i * 0.1)) : 0;
                    buf[off + i] = (byte) v;
                    buf[off + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(len / 32); // 16 kHz, 2 bytes a sample
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reads.incrementAndGet();
                return len;
            }
        });
        activity = AppTestSupport.startApp();
        plugin = AppTestSupport.plugin(activity, "AIEnginePlugin");
    }

    @After
    public void tearDown() {
        plugin.onDestroy();
    }

    @Test
    public void initAnswersSuccessThenRefusesMissingKeysRepeatsAndTheOfflineLicence() throws Exception {
        assertEquals(61011, errCode(run("init", "{\"secretKey\":\"s\",\"isCloud\":true}")));
        assertEquals(61011, errCode(run("init", "{\"appKey\":\"k\",\"secretKey\":\"s\",\"isCloud\":false}")));
        Callback init = run("init", CLOUD).await(1);
        assertTrue(init.ok());
        assertEquals(61000, errCode(init));
        assertEquals("1", run("isInitialized", "{}").text());
        assertEquals(61004, errCode(run("init", CLOUD)));
        assertEquals(61010, errCode(run("init", "{\"appKey\":\"k\",\"secretKey\":\"s\",\"isCloud\":false,"
                + "\"native\":{\"en.sent.score\":\"/handset/0h2/\"}}")));
    }

    @Test
    public void startAndStopScoreTheToneAboveSilenceAndSendVolumesToThePage() throws Exception {
        init(CLOUD);
        List<String> scripts = recordJavascript();
        JSONObject tone = record(SENTENCE + "}", LOUD);
        String id = tone.getString("lastRecordId");
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertTrue(tone.getInt("lastScore") > 0);
        assertEquals(tone.getInt("lastScore"), tone.getJSONObject("json").getJSONObject("result").getInt("overall"));
        assertEquals(new File(activity.getExternalFilesDir("record"), id + ".mp3").getPath(),
                tone.getString("lastRecordLocalPath"));
        assertTrue(scripts.get(0).matches("aiengine\\.volumeCallBack\\([0-9.]+\\);"));

        assertTrue(record(SENTENCE + "}", 0).getInt("lastScore") < tone.getInt("lastScore"));
    }

    @Test
    public void startRejectsBadArgumentsAndUnmountedStorage() throws Exception {
        init(CLOUD);
        assertEquals(61005, startError("{\"coreType\":\"en.sent.score\"}"));
        assertEquals(61014, startError("{\"coreType\":\"en.sent.recscore\",\"refText\":\"a b\",\"keyWords\":\"\"}"));
        assertEquals(61015, startError("{\"coreType\":\"en.sent.recscore\",\"refText\":\"a||b\",\"keyWords\":\"x\"}"));
        assertEquals(61013, startError(SENTENCE + ",\"recordStoragePath\":\"/\"}"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(61007, startError(SENTENCE + "}"));
    }

    @Test
    public void recscoreScoresFromConfOrByStatus() throws Exception {
        init(CLOUD);
        String recscore = "{\"coreType\":\"en.sent.recscore\",\"refText\":\"a b|c d\",\"keyWords\":\"x\"";
        JSONObject half = record(recscore + "}", 1);
        int score = half.getInt("lastScore");
        assertEquals(half.getJSONObject("result").getInt("conf"), score);
        assertTrue(score > 0 && score < 100);

        String byStatus = recscore + ",\"setScoreByStatus\":true}";
        assertEquals(100, record(byStatus, LOUD).getInt("lastScore"));
        assertEquals(50, record(byStatus, 1).getInt("lastScore"));
        assertEquals(0, record(byStatus, 0).getInt("lastScore"));
    }

    @Test
    public void recordDurationStopsTheRecordingAndTheResultArrives() throws Exception {
        init(CLOUD);
        loudReads = LOUD;
        int from = reads.get();
        Callback start = run("start", SENTENCE + ",\"recordDuration\":1}");
        awaitReads(from + 2);
        assertEquals("1", run("isRecording", "{}").text());
        assertTrue(new JSONObject(awaitWhileTimePasses(start).text()).getInt("lastScore") > 0);
        assertEquals("0", run("isRecording", "{}").text());
    }

    @Test
    public void vadIdleTimeStopsASilentRecording() throws Exception {
        init("{\"appKey\":\"k\",\"secretKey\":\"s\",\"isCloud\":true,\"isVad\":true}");
        loudReads = 0;
        Callback start = run("start", SENTENCE + ",\"idlingTime\":1}");
        assertEquals(0, new JSONObject(awaitWhileTimePasses(start).text()).getInt("lastScore"));
        assertEquals("0", run("isRecording", "{}").text());
    }

    @Test
    public void cancelEndsWithoutAResultAndNeedsAnEngine() throws Exception {
        assertEquals(61001, errCode(run("cancel", "{}")));
        init(CLOUD);
        loudReads = LOUD;
        int from = reads.get();
        Callback start = run("start", SENTENCE + "}");
        awaitReads(from + 2);
        run("cancel", "{}");
        assertEquals("0", run("isRecording", "{}").text());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(start.results.isEmpty());

        // Stopped, then cancelled before its result is handled: its 12 s watchdog must spare the next recording.
        run("start", SENTENCE + "}");
        awaitReads(reads.get() + 2);
        plugin.execute("stop", new JSONArray(), new Callback());
        plugin.execute("cancel", new JSONArray(), new Callback());
        Callback next = run("start", SENTENCE + ",\"recordDuration\":30}");
        long until = System.nanoTime() + 13_000_000_000L;
        while (System.nanoTime() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(next.results.isEmpty());
        run("stop", "{}");
        assertTrue(next.await(1).ok());
    }

    @Test
    public void playbackPlaysTheRecordingUntilStoppedAndRejectsUnknownIds() throws Exception {
        init(CLOUD);
        String id = record(SENTENCE + "}", LOUD).getString("lastRecordId");
        File wav = new File(activity.getExternalFilesDir("record"), id + ".wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Callback playback = run("playback", "{\"recordId\":\"" + id + "\"}");
        assertEquals("1", run("isReplaying", "{}").text());
        run("playbackStop", "{}");
        assertEquals("1", playback.await(1).text());
        assertEquals("0", run("isReplaying", "{}").text());
        assertEquals(61017, errCode(run("playback", "{\"recordId\":\"0123abcd\"}")));

        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1000, 0);
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), broken);
        Callback failed = run("playback", "{\"recordId\":\"" + id + "\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("0", failed.await(1).text());
        assertEquals("0", run("isReplaying", "{}").text());
    }

    @Test
    public void releaseLeavesTheEngineUninitializedAndNeedsAnEngine() throws Exception {
        assertEquals(61001, errCode(run("release", "{}")));
        init(CLOUD);
        run("release", "{}");
        assertEquals("0", run("isInitialized", "{}").text());
    }

    @Test
    public void isStoreUpAddsAnMp3BesideTheWavAndRemovesTheTemporaryFile() throws Exception {
        init(CLOUD);
        JSONObject plain = record(SENTENCE + "}", LOUD);
        assertFalse(new File(plain.getString("lastRecordLocalPath")).exists());

        JSONObject stored = record(SENTENCE + ",\"isStoreUp\":true}", LOUD);
        File mp3 = new File(stored.getString("lastRecordLocalPath"));
        File lame = new File(mp3.getParent(), stored.getString("lastRecordId") + ".wav.lame");
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!(mp3.exists() && !lame.exists()) && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(lame.exists());
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(mp3)) {
            assertEquals(3, in.read(head));
        }
        assertTrue(new String(head, "ISO-8859-1").equals("ID3")
                || (head[0] == (byte) 0xFF && (head[1] & 0xE0) == 0xE0));
    }

    private Callback run(String action, String json) throws JSONException {
        return AppTestSupport.execute(plugin, action, "[" + json + "]");
    }

    private static int errCode(Callback callback) throws JSONException {
        return new JSONObject(callback.await(1).text()).getInt("errCode");
    }

    private void init(String json) throws JSONException {
        assertEquals(61000, errCode(run("init", json)));
    }

    private int startError(String json) throws JSONException {
        Callback start = run("start", json).await(1);
        assertFalse(start.ok());
        return errCode(start);
    }

    /** Records while the microphone gives loud reads (then silence), stops, and returns start's result. */
    private JSONObject record(String json, int loud) throws Exception {
        loudReads = loud;
        int from = reads.get();
        Callback start = run("start", json);
        assertEquals("1", run("isRecording", "{}").text());
        awaitReads(from + 3);
        run("stop", "{}");
        assertTrue(start.await(1).ok());
        return new JSONObject(start.text());
    }

    private static void awaitReads(int count) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (reads.get() < count && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * The timers tick on the main looper's clock but measure System.currentTimeMillis, which stays
     * real time under Robolectric: both must move on.
     */
    private static Callback awaitWhileTimePasses(Callback callback) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (callback.results.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return callback.await(1);
    }

    /** Wraps the plug-in's web view so the scripts it sends to the page are kept. */
    private List<String> recordJavascript() {
        List<String> scripts = new CopyOnWriteArrayList<>();
        CordovaWebView real = plugin.webView;
        plugin.webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendJavascript")) {
                        scripts.add((String) args[0]);
                    }
                    return method.invoke(real, args);
                });
        return scripts;
    }
}
