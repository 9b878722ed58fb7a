/*
 * Wraps a speech-evaluation engine for one Activity, driven by string actions that carry a JSON
 * array of arguments. execute routes "init" to a background thread, which prepares resources,
 * fetches a device id and, when running offline, a serial number, then builds the engine config
 * and constructs AiSpeechEngine. "start" checks the reference text, works out the duration, core
 * type and keywords, and hands off to recordvoice, which builds the request and starts recording
 * into a storage folder while remembering lastRecordId. The shared engineListener turns each
 * engine response that matches lastRecordId into a result or error for the EngineHelperListener,
 * and runs a main-thread watchdog after recording ends. A successful "init" must come before
 * start, playback and cancel do anything.
 */
package com.lanvatia.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineHelper;
import com.lanvatia.common.AiUtil;
import com.lanvatia.common.AppConstant;
import com.lanvatia.common.CheckPermission;
import com.lanvatia.core.listeners.EngineHelperListener;
import com.lanvatia.core.listeners.ISpeechEngineListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评测工具类
 *
 */
public class EngineHelper {
    private static final String TAG = "EngineHelper";
    private Activity act;
    /**
     * Null until the init worker thread builds it, and set back to null by release. Every action
     * checks it before use, so calls made before init completes are ignored or reported as
     * uninitialised.
     */
    private AiSpeechEngine engine;
    private String appKey; // appKey
    private String secretKey; // secretKey
    /**
     * Read by init to add a "vad" block to the engine config, by start to pick the default
     * duration and idle time, and by recordvoice to add a "vad" request block. It keeps its
     * earlier value when a later init omits "isVad".
     */
    private boolean vadEnable = false;// 标记vad是否启用,默认未启用
    private JSONObject nativeObj;// 标记离线评测资源json
    private int recordStartSound; // 开始录音提示音
    private int recordFinishSound; // 结束录音提示音
    /**
     * True selects the cloud server block and the "coreProvideType":"cloud" request. False
     * requires the "native" resource map, the unzipped resource folder and a serial number.
     */
    private boolean isCloud = false; // 标记是否使用在线方式,默认离线
    /**
     * Cleared at every start. It is then set either from the "recordStoragePath" argument or, in
     * recordvoice, to the default record folder. The listener uses it to build
     * lastRecordLocalPath.
     */
    private String recordStoragePath; // 记录录音的存放文件夹
    /**
     * An empty string means no result is expected. Responses whose record id differs are dropped,
     * and resetStatus and forceCancel empty it, so late results of a cancelled recording are
     * ignored.
     */
    private String lastRecordId = "";// 最后一次录音所得到的录音ID
    /**
     * Updated only for results of core types other than "en.sent.recscore".
     */
    private int lastScore = 0;// 最后一次录音的得分值
    /**
     * Once a start sets "rank", the value carries over to later starts that omit it.
     */
    private int rank = AppConstant.VOICE_EVALUATE_DEFAULT_RANK;// 评分粒度10或100 默认100
    /**
     * After the network call in init this holds the raw response text. For offline mode init then
     * replaces it with just the "serialNumber" field, which recordvoice sends with each request.
     */
    private String serialNumber = "";// 在线评测获取到的序列号
    /**
     * Taken from init arguments only when VAD is on, and passed into the engine's vad config.
     */
    private int speechLowSeek = AppConstant.VOICE_EVALUATE_DEFAULT_SPEECH_LOW_SEEK_VALUE; // 开始录音speechLowSeek 默认 100
    /**
     * Kept from the previous start when a start omits "isStoreUp".
     */
    private boolean isStoreUp = false;// 标记开始录音后是否达到上传阈值 默认不支持上传
    private boolean needResultAudio = true;// 标记评测结束后是否需要播放提示音 默认需要
    private boolean setScoreByStatus = false;// 录音内核评分状态为成功时，是否按评分状态设置固定分值，默认为false
    /**
     * Set by start just before recording. The listener reads it to choose between the recscore
     * result layout and the default "overall" layout.
     */
    private String currentCoreType;// 当前所使用的core type
    // 保存离线评测资源json map
    private Map<String, String> nativeMap;
    // 用户ID，选填
    private String userId;
    // 流程ID，选填
    private String topicID;
    //是否支持录音超时定时器，如果录音过程发生异常，则通知插件接口，为true时开启
    private boolean canNotifyTimeout = false;
    /**
     * Static, so it is shared by every EngineHelper instance. start sets it to true, and any
     * engine response, including a stale one, sets it back to false.
     */
    public static boolean nativeIsGood = false;


    /**
     * Action names accepted by execute. Each is also passed as the first argument of onError to
     * tell the listener which action produced the report.
     */
    public final static String STOP = "stop";
    public final static String CANCEL = "cancel";
    public final static String PLAYBACK = "playback";
    public final static String PLAYBACK_STOP = "playbackStop";
    public final static String START = "start";
    public final static String INIT = "init";
    public final static String RELEASE = "release";
    public final static String IS_INITIALIZED = "isInitialized";
    public final static String IS_RECORDING = "isRecording";
    public final static String IS_REPLAYING = "isReplaying";


    /**
     * 构造函数
     * @param act
     */
    public EngineHelper(Activity act) {
        // Both sound ids stay 0 here, so recordvoice plays no start cue.
        this.act = act;
    }

    /**
     * 构造函数
     * @param act
     * @param startSound
     * @param finishSound
     */
    public EngineHelper(Activity act, int  startSound, int finishSound){
        // A start sound id of 0 disables the start cue. The finish sound id is stored but is not
        // read by the code shown here.
        this.act = act;
        this.recordStartSound = startSound;
        this.recordFinishSound = finishSound;
    }


    /**
     * 设置评测监听器
     * 使用方法:
     * engineHelper.setEngineHelperListener(new EngineHelperListener(){
     *
     *   public void onError(String action,boolean isSUCC,int errId,String error,String errorDescription){
     *     Log.i(TAG,"errId:"+errId+"|error:"+error+"|errorDescription:"+errorDescription);
     *   }
     *
     *   public void onReplaySuccess(int replayResult){
     *     Log.i(TAG,"replayResult:"+replayResult);
     *   }
     *
     *   public void recordProgressCallback(float passedTime, float totalTime) {
     *     Log.i(TAG,"passedTime:"+passedTime+"|totalTime:"+totalTime);
     *   }

     *   public void replayProgressCallback(int passedTime, int totalTime) {
     *     Log.i(TAG,"passedTime:"+passedTime+"|totalTime:"+totalTime);
     *   }
     *
     *   public void volumeCallback(double passedTime) {
     *     Log.i(TAG,"passedTime:"+passedTime);
     *   }
     *
     *   public void onRecordSuccess(String jsonStr) {
     *     Log.i(TAG,"jsonStr:"+jsonStr);
     *   }
     * });
     * @param listener EngineHelperListener
     */
    public void setEngineHelperListener(EngineHelperListener listener) {
        // May be null or replaced at any time. Each use of the listener in this class checks it
        // for null first.
        this.engineHelperListener = listener;
    }
    private EngineHelperListener engineHelperListener;

    /**
     * 属性调用接口
     * @param action
     * @param args
     */
    public void execute(String action,final JSONArray args){
        // Unknown actions fall through and are ignored. The booleans returned by isInitialized,
        // isRecording and isReplaying are discarded on this path, so callers that need them call
        // those public methods directly.
        if(act == null){
            return;
        }
        if (INIT.equals(action)) {
            this.init(args);
        }else if (START.equals(action)){
            this.start(args);
        }else if (STOP.equals(action)){
            this.stop(args);
        } else if (CANCEL.equals(action)){
            this.cancel(args);
        } else if(PLAYBACK.equals(action)){
            this.playback(args);
        } else if(PLAYBACK_STOP.equals(action)){
            this.playbackStop(args);
        }else if(IS_INITIALIZED.equals(action)){
            this.isInitialized(args);
        }else if(IS_RECORDING.equals(action)){
            this.isRecording(args);
        }else if(IS_REPLAYING.equals(action)){
            this.isReplaying(args);
        }else if(RELEASE.equals(action)){
            this.release(args);
        }
    }


    /**
     * 从传递过来的json中初始化评测引擎
     * @param args
     *  init方法此处参数可直接传入采用院里1 or 2
     *
     *  1.离线加机器码：
     {"appKey":"YOUR_APP_KEY","secretKey":"YOUR_SECRET_KEY",
     "userId":"YOUR_USER_ID", isVad:true,isCloud:false,
     "native": {
     "en.sent.recscore": "/handset/rescore/",
     "en.sent.score": "/handset/0h2/",
     "en.word.score": "/handset/00p/"
     }}

     *  2.在线：
     {"appKey":"YOUR_APP_KEY","secretKey":"YOUR_SECRET_KEY",
     "userId":"YOUR_USER_ID",
     "isVad":true,"isCloud":true}

     */
    private void init(final JSONArray args) {
        //权限过滤
        if(!CheckPermission.isHasRecordAudioPermission()){
            // The permission check runs before the arguments are looked at, so a missing
            // permission is reported even when the arguments are bad.
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_NO_PERMISSION, AppConstant.ERR_CODE_NO_PERMISSION_MSG, null);
            }
            return;
        }
        if (args == null){
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS_MSG, null);
            }
            return;
        }
        JSONObject obj = null;
        try {
            // An empty array makes getJSONObject throw, which the catch below reports as not
            // enough parameters.
            obj = args.getJSONObject(0);
            // isNull is true both for an absent key and for an explicit JSON null.
            if (obj == null || obj.isNull("appKey") || obj.isNull("secretKey")) {
                if (null != engineHelperListener) {
                    engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS_MSG, null);
                }
                return;
            }
            appKey = obj.getString("appKey");
            secretKey = obj.getString("secretKey");
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)) {
                if (null != engineHelperListener) {
                    engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS_MSG, null);
                }
                return;
            }
            if (!obj.isNull("isVad")) {
                vadEnable = obj.getBoolean("isVad");
            }
            if (!obj.isNull("isCloud")) {
                isCloud = obj.getBoolean("isCloud");
            }

            if (!obj.isNull("userId")) {
                userId = obj.getString("userId");
            }

            // vadEnable was set just above in this same call, so speechLowSeek is read only when
            // this init turns VAD on or leaves an earlier true value in place.
            if (vadEnable && !obj.isNull("speechLowSeek")) {
                speechLowSeek = obj.getInt("speechLowSeek");
            }

            if (!isCloud) {
                // getJSONObject throws when "native" is missing or is not an object, so offline
                // init without resources ends in the not-enough-params error.
                nativeObj = obj.getJSONObject("native");// 离线评测资源
                // Each value must be a JSON string, because jsonObjToHashMap casts it to String.
                nativeMap = jsonObjToHashMap(nativeObj);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_INIT_NOT_ENOUGH_PARAMS_MSG, null);
            }
            return;
        }

        // The rest of init runs off the caller's thread. Its onError callbacks, including the
        // success report, arrive on this worker thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                // 解压离线资源
                File resourceDir = null;
                if (!isCloud) {
                    // A null result from unpacking the bundled resource zip is reported as a lack
                    // of storage space, and init stops there.
                    resourceDir = AiUtil.unzipFile(act, "aiengine.resource.zip");
                    if (resourceDir == null) {
                        if (null != engineHelperListener) {
                            engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_NOT_ENOUGH_SPACE, AppConstant.ERR_CODE_NOT_ENOUGH_SPACE_MSG, null);
                        }
                        return;
                    }
                }
                // 获取设备码
                byte txt[] = new byte[1024];
                AIEngine.aiengine_get_device_id(txt, act);
                String deviceId = new String(txt).trim();

                Log.i(TAG, "-------------------deviceId----------->:"
                        + deviceId);
                // Stores the device id as a key with an empty value in a private preferences file.
                // commit() writes synchronously, which is acceptable on this worker thread.
                SharedPreferences mySharedPreferences = act.getSharedPreferences(
                        "test_device_id", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString(deviceId, "");
                editor.commit();

                if (!isCloud) {
                    // 请求序列号
                    JSONObject params = new JSONObject();
                    try {
                        params.put("appKey", appKey);
                        params.put("secretKey", secretKey);
                        if (!TextUtils.isEmpty(userId)) {
                            params.put("userId", userId);
                        }
                        // The call returns a JSON text. The two checks below tell a failed request
                        // (empty) apart from a server reply that lacks the field (serial error,
                        // with the raw reply as the description).
                        serialNumber = AIEngineHelper.getSerialNumber(act, params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG, "-------------------serialNumber----------->:" + serialNumber);
                    if (TextUtils.isEmpty(serialNumber)) {
                        if (null != engineHelperListener) {
                            engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_BAD_NETWORK, AppConstant.ERR_CODE_BAD_NETWORK_MSG, null);
                        }
                        return;
                    }
                    if (!serialNumber.contains("serialNumber")) {
                        if (null != engineHelperListener) {
                            engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_SERIAL_ERROR, AppConstant.ERR_CODE_SERIAL_ERROR_MSG, serialNumber);
                        }
                        return;
                    }
                }

                // 初始化评测引擎
                if (engine != null && engine.isInitialized()) {
                    if (null != engineHelperListener) {
                        engineHelperListener.onError(EngineHelper.INIT, true, AppConstant.ERR_CODE_INIT_YET, AppConstant.ERR_CODE_INIT_YET_MSG, null);
                    }
                    return;
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("appKey", appKey);
                        object.put("secretKey", secretKey);
                        object.put("deviceId", deviceId);

                        // The provision asset is copied to the external files folder on every
                        // init, and the engine receives its absolute path.
                        InputStream provision_file_input = act.getAssets().open("aiengine.provision");
                        File provision = new File(AiUtil.externalFilesDir(act), "aiengine.provision");
                        AiUtil.writeToFile(provision, provision_file_input);
                        provision_file_input.close();
                        object.put("provision", provision.getAbsolutePath());

                        if (!isCloud) {
                            // Any JSON or IO failure in this block is only printed. Building
                            // continues with whatever keys were already added, and
                            // engine.isInitialized() below decides the outcome.
                            serialNumber = new JSONObject(serialNumber).optString("serialNumber");
                            JSONObject nativeObject = new JSONObject();
                            for (Map.Entry<String, String> entry : nativeMap.entrySet()) {
                                JSONObject res = new JSONObject();
                                // 去掉首尾反斜杠，以免路径中出现//的情况
                                String key = entry.getValue();
                                if (key.startsWith("/")) {
                                    key = key.substring(1);
                                }
                                if (key.endsWith("/")) {
                                    key = key.substring(0, key.length() - 1);
                                }
                                // resourceDir is non-null here because the offline branch above
                                // returned early when unzipping failed.
                                res.put("resDirPath", new File(resourceDir, key).getAbsolutePath());
                                nativeObject.put(entry.getKey(), res);
                            }

                            object.put("native", nativeObject);
                        } else {
                            JSONObject cloudObject = new JSONObject();
                            try {
                                cloudObject.put("server", AppConstant.EVALUATE_SERVER_ONLINE);
                                object.put("cloud", cloudObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 开启vad时拷贝vad.bin并配置vad参数
                    if (vadEnable) {
                        //拷贝vad.bin
                        String vadResPath = AIEngineHelper.extractResourceOnce(act, "vad.bin", false);
                        try {
                            JSONObject vadObject = new JSONObject();
                            vadObject.put("enable", 1);
                            vadObject.put("res", vadResPath);
                            vadObject.put("sampleRate", 16000);
                            vadObject.put("strip", 0);
                            vadObject.put("speechLowSeek", speechLowSeek);
                            object.put("vad", vadObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    //设置log保存路径
                    JSONObject prof=new JSONObject();
                    try {
                        prof.put("enable",1);
                        prof.put("output",act.getCacheDir().getAbsolutePath());//设置log日志保存路径
                        object.put("prof",prof);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The constructor takes the whole config. Success is judged only by
                    // isInitialized(), and only then is engineListener attached, so a failed
                    // engine delivers no record callbacks.
                    engine = new AiSpeechEngine(act, object);
                    if (engine.isInitialized()) {
                        if (null != engineHelperListener) {
                            engineHelperListener.onError(EngineHelper.INIT, true, AppConstant.ERR_CODE_INIT_SUCCESS, AppConstant.ERR_CODE_INIT_SUCCESS_MSG, null);
                        }

                        engine.setAiSpeechEngineListener(engineListener);
                    } else {
                        if (null != engineHelperListener) {
                            engineHelperListener.onError(EngineHelper.INIT, false, AppConstant.ERR_CODE_INIT_FAILURE, AppConstant.ERR_CODE_INIT_FAILURE_MSG, null);

                        }
                    }

                }

            }
        });
        t.start();

    }

    /**
     * Copies the keys of the offline resource object (core type to resource folder) into a map. A
     * JSONException on one key leaves a null value for that key. A value that is not a string
     * fails the String cast, and that failure is not caught here.
     */
    private Map<String,String> jsonObjToHashMap(JSONObject nativeObj) {
        Map<String, String> data = new HashMap<String, String>();
        Iterator<String> it = nativeObj.keys();
        while (it.hasNext()) {
            String key = String.valueOf(it.next());
            String value = null;
            try {
                value = (String) nativeObj.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            data.put(key, value);
        }
        return data;
    }

    private void start(JSONArray args) {
        // Set before any argument check, so even a start that fails validation leaves this flag
        // true until the next engine response.
        nativeIsGood = true;
        //重置自定义录音存放目录
        recordStoragePath = null;

        // A null argument array is reported as missing record parameters.
        if (args == null) {
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_RECORD_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_RECORD_NOT_ENOUGH_PARAMS_MSG, null);
            }
            return;
        }
        JSONObject refTextObject = null;
        JSONObject obj;
        try {
            obj = args.getJSONObject(0);

            if (obj != null && !obj.isNull("refText")) {
                // 评测文本
                String refText = null;
                try {
                    // refText may be an object with a "text" field, used for phoneme and tone
                    // input. A plain string makes getJSONObject throw, and the catch reads it as
                    // text. refTextObject stays null in that case, which later decides whether
                    // textmode 3 is sent.
                    refTextObject = obj.getJSONObject("refText");
                    refText = refTextObject.getString("text");
                } catch (JSONException e) {
                    refText = obj.getString("refText");
                }
                // optString returns "" when the key is absent, so refText2 is never null when
                // recordvoice splits it on '#'.
                String refText2 = obj.optString("refText2");
                //标准回放(开放对话)的标准音频格式
                String type = obj.optString("mediaType");
                //标准回放(开放对话)的标准音频链接
                String url = obj.optString("mediaUrl");
                if (!obj.isNull("rank")) {
                    rank = obj.getInt("rank");// 默认100
                }
                //自定义录音文件存放目录
                if(!obj.isNull("recordStoragePath")){
                    // Normalised to a leading slash and no trailing slash. For example,
                    // "sdcard/rec/" becomes "/sdcard/rec".
                    recordStoragePath = obj.getString("recordStoragePath");
                    if(!TextUtils.isEmpty(recordStoragePath)){
                        if(!recordStoragePath.startsWith("/")){
                            recordStoragePath = "/" + recordStoragePath;
                        }
                        if(recordStoragePath.endsWith("/")){
                            recordStoragePath = recordStoragePath.substring(0,recordStoragePath.length() - 1);
                        }
                        // Only the single-character input "/" reaches this branch: the prefix step
                        // leaves it unchanged and the suffix step empties it.
                        if(TextUtils.isEmpty(recordStoragePath)) {
                            if (null != engineHelperListener) {
                                engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_RECORD_CUSTOM_PATH_ERROR, AppConstant.ERR_CODE_RECORD_CUSTOM_PATH_ERROR_MSG, null);
                            }
                            return;
                        }
                        // mkdirs failure is not reported directly. A path that exists as a regular
                        // file, or could not be created, fails the isDirectory check below and
                        // clears the path.
                        File file = new File(recordStoragePath);
                        if(!file.exists()){
                            file.mkdirs();
                        }
                        if(!file.isDirectory()){
                            recordStoragePath = null;
                            if (null != engineHelperListener) {
                                engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_RECORD_CUSTOM_PATH_ERROR, AppConstant.ERR_CODE_RECORD_CUSTOM_PATH_ERROR_MSG, null);
                            }
                            return;
                        }
                    }
                }
                String coreType = null;
                if (!obj.isNull("coreType")) {
                    coreType = obj.getString("coreType");
                }
                // 以下参数需要进行参数校验
                long wordCount = 0;
                if(coreType != null && coreType.equals("en.sent.recscore")){
                    if (refText.startsWith("|")) {
                        refText = refText.substring(1, refText.length());
                    }
                    if (refText.endsWith("|")) {
                        refText = refText.substring(0, refText.length() - 1);
                    }
                    String[] strTexts = refText.split("\\|");
                    for(String strText : strTexts){
                        if(TextUtils.isEmpty(strText)){
                            if (null != engineHelperListener) {
                                engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_REF_TEXT_FORMAT_ERROR, AppConstant.ERR_CODE_REF_TEXT_FORMAT_ERROR_MSG, null);
                            }
                            return;
                        }
                        wordCount += AiUtil.getWordCount(strText.trim());
                    }
                    wordCount /= strTexts.length;
                } else{
                    // Counts the words of the "text" field when refText was given as an object.
                    wordCount = AiUtil.getWordCount(refText);
                }

                // A text with no words cannot be evaluated, so it is reported as missing
                // parameters and no recording starts.
                if (wordCount == 0) {
                    if (null != engineHelperListener) {
                        engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_RECORD_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_RECORD_NOT_ENOUGH_PARAMS_MSG, null);
                    }
                    return;
                }
                float recordDuration;
                // An explicit "recordDuration" string wins. Otherwise a VAD single word gets 1
                // second, and all other cases get 2 seconds plus wordCount times the reading
                // coefficient.
                if (!obj.isNull("recordDuration") && !TextUtils.isEmpty(obj.getString("recordDuration"))) {
                    recordDuration = Float.parseFloat(obj.getString("recordDuration"));
                } else {
                    if (vadEnable) {
                        //1个词的长度设置为1s即可
                        if (wordCount == 1) {
                            recordDuration = 1;//秒
                        } else {
                            recordDuration = 2 + wordCount * AppConstant.VOICE_EVALUATE_NORMAL_READ_COEFFICIENT;
                        }
                    } else {
                        recordDuration = 2 + wordCount * AppConstant.VOICE_EVALUATE_NORMAL_READ_COEFFICIENT;
                    }
                }

                // The idle time applies only with VAD. It defaults to 10 seconds there and stays 0
                // when VAD is off.
                float idlingTimeFloat = 0;//静音时长
                if(vadEnable) {
                    if(!obj.isNull("idlingTime") && !TextUtils.isEmpty(obj.getString("idlingTime"))){
                        idlingTimeFloat = Float.parseFloat(obj.getString("idlingTime"));
                    }else{
                        idlingTimeFloat = 10.0f;
                    }
                }

                // The default core type is picked after the duration is computed: exactly one word
                // means word scoring, otherwise sentence scoring. "en.sent.recscore" and
                // "en.prtl.exam" are never chosen by default.
                if (TextUtils.isEmpty(coreType)) {
                    if (wordCount == 1) {
                        coreType = "en.word.score";
                    } else {
                        coreType = "en.sent.score";
                    }
                }
                //Hitalk，此参数必传
                String keyWords = null;
                // These two core types need keyWords. recordvoice sends them as a raw string for
                // recscore and as a parsed array for the exam type.
                if ("en.sent.recscore".equals(coreType) || "en.prtl.exam".equals(coreType)) {
                    keyWords = obj.optString("keyWords");
                    if (TextUtils.isEmpty(keyWords)) {
                        if (null != engineHelperListener) {
                            engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_NO_KEY_WORDS, AppConstant.ERR_CODE_NO_KEY_WORDS_MSG, null);
                        }
                        return;
                    }
                }
                // Set before recording starts, so the listener sees the core type of the recording
                // it is waiting for.
                currentCoreType = coreType;
                //boolean类型 开始录音是否达到上传阈值，默认没达到(否)
                if (!obj.isNull("isStoreUp")) {
                    isStoreUp = obj.optBoolean("isStoreUp");
                }
                //开始流程ID，选填
                if (!obj.isNull("topicID")) {
                    topicID = obj.optString("topicID");
                }
                //boolean类型 评测结束后是否需要播放提示音 默认需要
                needResultAudio = obj.optBoolean("needResultAudio",true);

                //开始录音
                setScoreByStatus = obj.optBoolean("setScoreByStatus", false);
                recordvoice(refTextObject, refText, refText2, type, url, recordDuration, coreType, keyWords, isStoreUp, idlingTimeFloat);

            } else {
                // A start without "refText" is rejected here.
                if (null != engineHelperListener) {
                    engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_RECORD_NOT_ENOUGH_PARAMS, AppConstant.ERR_CODE_RECORD_NOT_ENOUGH_PARAMS_MSG, null);
                }
                return;
            }

        } catch (JSONException e) {
            // JSON errors while reading start arguments are only printed. The listener gets no
            // callback and no recording starts.
            e.printStackTrace();
        }
    }

    //开始录音
    private void recordvoice(JSONObject refTextObject, String refText, String refText2, String type, String url, float recordDuration, String coreType, String keyWords, boolean isStoreUp, float idlingTime) {

        // Returns silently, with no error callback, when the engine is missing or uninitialised,
        // or while a recording is already running.
        if (engine == null || !engine.isInitialized()) {
            return;
        }

        if (engine.isRecording()) {
            return;
        }
        // Resets the engine and empties lastRecordId before the new recording, so any response
        // still arriving for the previous one is dropped.
        resetStatus();

        // 组织评测参数
        JSONObject paramsObj = new JSONObject();
        try {
            // 评测类型
            paramsObj.put("coreType", coreType);
            // The two Chinese core types are sent with fixed resource names. Other core types send
            // no "res" key.
            if (!TextUtils.isEmpty(coreType) && coreType.equals("cn.sent.score")) {
                paramsObj.put("res", "chn.snt.G4.custom");
            } else if (!TextUtils.isEmpty(coreType) && coreType.equals("cn.word.score")) {
                paramsObj.put("res", "chn.wrd.G4.17zy");
            }
            // 评分粒度：100/10
            paramsObj.put("rank", rank);
            // 请求返回json中携带音频url
            paramsObj.put("attachAudioUrl", 1);

            // 带音素音调，需要告诉引擎 textmode 为3
            if (refTextObject != null) {
                // Tells the engine that refText carries phoneme and tone markup. This is sent only
                // when start received refText as an object.
                paramsObj.put("textmode", 3);
            }

            // The exam core types wrap the text in an object with a fixed qid, ask for precision
            // 1.0 and request word and phoneme details through client_params.
            if (coreType.equals("en.pred.exam")) {
                JSONObject lmObj = new JSONObject();
                lmObj.put("qid", "PAPER-000005-QT-000002");
                lmObj.put("lm", refText);
                paramsObj.put("refText", lmObj);
                //精度参数
                paramsObj.put("precision", 1.0);
                JSONObject client_paramsObj = new JSONObject();
                client_paramsObj.put("ext_subitem_rank4", 0);
                client_paramsObj.put("ext_word_details", 1);
                client_paramsObj.put("ext_phn_details", 1);
                paramsObj.put("client_params", client_paramsObj);

            } else if (coreType.equals("en.scne.exam")) {
                JSONArray lmArray = new JSONArray();
                // '#' separates alternative answers and empty pieces are skipped. For example,
                // "yes##sure" gives two lm entries, "yes" and "sure", each marked as answer 1 for
                // role b.
                String[] lms = refText.split("#");
                String lmStr = null;
                JSONObject lmObj;
                for (int i = 0; i < lms.length; i++) {
                    lmStr = lms[i];
                    if (!TextUtils.isEmpty(lmStr)) {
                        lmObj = new JSONObject();
                        lmObj.put("answer", 1);
                        lmObj.put("active", "1");
                        lmObj.put("role", "b");
                        lmObj.put("text", lmStr);
                        lmArray.put(lmObj);
                    }
                }
                JSONObject lmSceneObj = new JSONObject();
                lmSceneObj.put("qid", "PAPER-000005-QT-000002");
                lmSceneObj.put("role", "b");
                lmSceneObj.put("lm", lmArray);

                paramsObj.put("refText", lmSceneObj);
                paramsObj.put("precision", 1.0);
                JSONObject client_paramsObj = new JSONObject();
                client_paramsObj.put("ext_subitem_rank4", 0);
                client_paramsObj.put("ext_word_details", 1);
                client_paramsObj.put("ext_phn_details", 1);
                paramsObj.put("client_params", client_paramsObj);
            } else if (coreType.equals("en.oesy.exam")) {
                JSONObject lmOesyObj = new JSONObject();
                lmOesyObj.put("qid", "PAPER-000005-QT-000002");
                JSONArray lmArray = new JSONArray();
                String[] lmA = refText.split("#");
                String lmAStr = null;
                JSONObject lmAObj;
                for (int i = 0; i < lmA.length; i++) {
                    lmAStr = lmA[i];
                    if (!TextUtils.isEmpty(lmAStr)) {
                        lmAObj = new JSONObject();
                        lmAObj.put("answer", 1);
                        lmAObj.put("text", lmAStr);
                        lmArray.put(lmAObj);
                    }
                }

                // refText2 entries are added as answer 2 after the answer-1 entries from refText.
                // An empty refText2 splits to a single empty piece, which is skipped.
                String[] lmB = refText2.split("#");
                String lmBStr = null;
                JSONObject lmBObj;
                for (int i = 0; i < lmB.length; i++) {
                    lmBStr = lmB[i];
                    if (!TextUtils.isEmpty(lmBStr)) {
                        lmBObj = new JSONObject();
                        lmBObj.put("answer", 2);
                        lmBObj.put("text", lmBStr);
                        lmArray.put(lmBObj);
                    }
                }

                lmOesyObj.put("lm", lmArray);
                paramsObj.put("refText", lmOesyObj);
                paramsObj.put("precision", 1.0);
                JSONObject client_paramsObj = new JSONObject();
                client_paramsObj.put("ext_subitem_rank4", 0);
                client_paramsObj.put("ext_word_details", 1);
                client_paramsObj.put("ext_phn_details", 1);
                paramsObj.put("client_params", client_paramsObj);
            } else if (coreType.equals("en.prtl.exam")) {
                JSONObject lmObj = new JSONObject();
                lmObj.put("qid", "PAPER-000005-QT-000002");
                JSONArray lmArray = new JSONArray();

                // '|' separates keywords and '#' groups alternatives. For example,
                // "red|blue#navy|" becomes ["red", ["blue","navy"]]. A group made only of empty
                // pieces is dropped.
                if (!TextUtils.isEmpty(keyWords)) {
                    JSONArray keyWordsArray = new JSONArray();
                    String[] keys = keyWords.split("\\|");
                    String key = null;
                    for (int i = 0; i < keys.length; i++) {
                        key = keys[i];
                        if (!TextUtils.isEmpty(key)) {
                            if (key.contains("#")) {
                                JSONArray keyNext = new JSONArray();
                                String[] keyA = key.split("#");
                                String keyAStr = null;
                                for (int j = 0; j < keyA.length; j++) {
                                    keyAStr = keyA[j];
                                    if (!TextUtils.isEmpty(keyAStr)) {
                                        keyNext.put(keyAStr);
                                    }
                                }
                                if (keyNext.length() > 0) {
                                    keyWordsArray.put(keyNext);
                                }
                            } else {
                                keyWordsArray.put(key);
                            }
                        }
                    }
                    paramsObj.put("keyWords", keyWordsArray);
                }

                // For this core type the lm list is built only from refText2 (answer 2). refText
                // is not added to it.
                String[] lmA = refText2.split("#");
                String lmAStr = null;
                JSONObject lmAObj;
                for (int i = 0; i < lmA.length; i++) {
                    lmAStr = lmA[i];
                    if (!TextUtils.isEmpty(lmAStr)) {
                        lmAObj = new JSONObject();
                        lmAObj.put("answer", 2);
                        lmAObj.put("text", lmAStr);
                        lmArray.put(lmAObj);
                    }
                }

                lmObj.put("lm", lmArray);
                paramsObj.put("refText", lmObj);
                paramsObj.put("precision", 1.0);
                JSONObject client_paramsObj = new JSONObject();
                client_paramsObj.put("ext_subitem_rank4", 0);
                client_paramsObj.put("ext_word_details", 1);
                client_paramsObj.put("ext_phn_details", 1);
                paramsObj.put("client_params", client_paramsObj);
            } else if (coreType.equals("en.sent.recscore")) {
                // refText still holds the text with its edge pipes removed by start, and keyWords
                // is passed as the original string.
                paramsObj.put("refText", refText);
                paramsObj.put("keyWords", keyWords);

                JSONObject result = new JSONObject();
                result.put("use_details", 1);
                paramsObj.put("result", result);

            } else if (!(coreType.equals("cn.pred.score") || coreType.equals("cn.pred.raw"))) {
                if (coreType.equals("en.comm.cont")) {
                    // 通用情景会话的标准音频
                    JSONObject contentObject = new JSONObject();
                    contentObject.put("type", type);
                    contentObject.put("url", url);
                    paramsObj.put("standard", contentObject);
                    paramsObj.put("refText", refText);
                } else {
                    if (refTextObject != null) {
                        paramsObj.put("refText", refTextObject);
                    } else {
                        paramsObj.put("refText", refText);
                    }
                }
            } else {
                // The two "cn.pred" types send plain refText and disable word-level details.
                JSONObject resultObj = new JSONObject();
                JSONObject detailsObj = new JSONObject();
                detailsObj.put("word", 0);
                resultObj.put("details", detailsObj);
                paramsObj.put("result", resultObj);
                paramsObj.put("refText", refText);
            }

        } catch (JSONException e1) {
            // A JSON failure is only printed, and recording still starts with whatever request
            // keys were already set.
            e1.printStackTrace();
        }

        // External storage must be mounted even when a custom storage path was given.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_EXTERNAL_STORAGE_ERROR, AppConstant.ERR_CODE_EXTERNAL_STORAGE_ERROR_MSG, null);
            }
            return;
        }
        File storageDir;
        // When no custom path is set, the app's external "record" folder is used. If that path
        // exists but is not a directory it is deleted, and the folder is rebuilt from the external
        // storage root under Android/data/<package>/files/record.
        if(TextUtils.isEmpty(recordStoragePath)){
            storageDir = act.getExternalFilesDir("record");
            if (storageDir != null) {
                if (!storageDir.isDirectory()) {
                    storageDir.delete();
                    String path = "/Android/data/"
                            + act.getPackageName() + "/files/"
                            + "record";
                    String externalPath = Environment.getExternalStorageDirectory()
                            .getPath();
                    storageDir = new File(externalPath + path);
                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                }
            } else {
                // getExternalFilesDir returned null, so the same folder is built by hand from the
                // external storage root.
                String path = "/Android/data/"
                        + act.getPackageName() + "/files/"
                        + "record";
                String externalPath = Environment.getExternalStorageDirectory()
                        .getPath();
                storageDir = new File(externalPath + path);
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
            }

            // mkdirs may have failed, so the folder's existence is checked before recording.
            if(!storageDir.exists()){
                if (null != engineHelperListener) {
                    engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_EXTERNAL_STORAGE_ERROR, AppConstant.ERR_CODE_EXTERNAL_STORAGE_ERROR_MSG, null);
                }
                return;
            }

            // Stored so the listener can build lastRecordLocalPath from the default folder as
            // well.
            recordStoragePath = storageDir.getPath();
        }else{
            storageDir = new File(recordStoragePath);
        }


        // 组织录音参数
        JSONObject recordObj = new JSONObject();
        try {
            // Cloud requests name the provider type, while offline requests carry the serial
            // number taken from init.
            if (isCloud) {
                recordObj.put("coreProvideType","cloud");
            } else {
                recordObj.put("serialNumber", serialNumber);
            }
            JSONObject appObj = new JSONObject();
            // The request's userId is the device id from AiSpeechEngine, not the userId given to
            // init. It is also recorded in the same preferences file as in init.
            appObj.put("userId", AiSpeechEngine.getDeviceId(act));
            recordObj.put("app", appObj);
            SharedPreferences mySharedPreferences = act.getSharedPreferences(
                    "test_device_id", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(appObj.getString("userId"), "");
            editor.commit();

            // Audio is requested as 16 kHz, mono, 2-byte WAV, matching the 16000 sample rate in
            // the init VAD config.
            JSONObject audioObj = new JSONObject();
            audioObj.put("audioType", "wav");
            audioObj.put("sampleRate", 16000);
            audioObj.put("channel", 1);
            audioObj.put("sampleBytes", 2);
            recordObj.put("audio", audioObj);

            recordObj.put("request", paramsObj);

            // With VAD, the computed record duration is also sent as the reference duration.
            if (vadEnable) {
                JSONObject vadObj = new JSONObject();
                vadObj.put("vadEnable", 1);
                vadObj.put("refDuration", recordDuration);
                recordObj.put("vad", vadObj);
            }

            recordObj.put("volumeEnable",0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加提示音
        if(recordStartSound != 0) {
            AiUtil.recordStartSound(act ,recordStartSound);
        }

        // Set before startRecord so that onFinishRecording for this recording arms the watchdog.
        canNotifyTimeout = true;
        //开始录音
        lastRecordId = engine.startRecord(storageDir.getPath(), true, recordDuration, recordObj, isStoreUp, idlingTime);
        if (lastRecordId == null) {
            resetStatus();
        }

    }

    /**
     * Does nothing while the engine is uninitialised or already replaying. An id the engine
     * rejects is reported as an invalid record id under the PLAYBACK action.
     */
    private void replayRecord(String recordId) {
        if (engine == null || !engine.isInitialized()) {
            return;
        }

        if (engine.isReplaying()) {
            return;
        }

        if (engine.isValidRecordId(recordId)) {
            engine.startReplay(recordId);
        } else {
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.PLAYBACK, false, AppConstant.ERR_CODE_INVALID_RECORDID, AppConstant.ERR_CODE_INVALID_RECORDID_MSG, null);
            }
        }

    }

    /**
     * The single listener attached to the engine. Besides forwarding callbacks, it holds the
     * watchdog state that detects a recording whose result never arrives.
     */
    private ISpeechEngineListener engineListener = new ISpeechEngineListener() {
        // The watchdog limit in seconds, counted from the end of recording. It is not the
        // recording length computed in start, and it is never changed, so the positive checks
        // below always pass.
        private float recordDuration = 12.0f;
        private double recordStartTime = 0;
        // The record id whose result the watchdog waits for.
        private String timerRecordId;
        // Bound to the main looper, so watchdog ticks run on the UI thread whichever thread
        // reports the end of recording.
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                timerIntervalCallback();
            }
        };

        @Override
        public void onReceiveResponseJson(AiSpeechEngine aiSpeechEngine, String recordId, String json) {

            JSONObject responseObj;
            Log.i("onReceiveResponseJson: ", json);
            // Cleared before the id check, so a stale response also clears the flag.
            nativeIsGood = false;
            //判断录音结果是否是最后一次录音结果的回调
            if (!recordId.equals(lastRecordId)) {
                return;
            }
            // A matching response means no timeout should be reported, so the watchdog is disarmed
            // and stopped.
            canNotifyTimeout = false;
            stopRecordTimer();
            try {
                responseObj = new JSONObject(json);
                // An "errId" in the response marks a failed evaluation. It plays the "ok" finish
                // cue, resets the engine, and passes the errId, the optional "error" text and the
                // raw JSON to onError.
                if (responseObj.has("errId")) {
                    //加完成录音提示音
                    AiUtil.recordFinishSound(act, "ok", needResultAudio);
                    //录音失败，重置录音状态
                    resetStatus();
                    if (null != engineHelperListener) {
                        int errId = responseObj.getInt("errId");
                        String error = null;
                        if (responseObj.has("error")) {
                            error = responseObj.getString("error");
                        }
                        engineHelperListener.onError(EngineHelper.START, false, errId,
                                error, json);
                    }

                } else {
                    JSONObject recordObj = new JSONObject();
                    recordObj.put("coreType", currentCoreType);
                    // recscore results come back without "overall". The callback JSON carries the
                    // record id, audio URL, local path, refText, the score derived from
                    // status_code and "conf", and the raw result.
                    if (currentCoreType.equals("en.sent.recscore")) {
                        String lastAudioUrl = null;
                        if (!responseObj.isNull("audioUrl")) {
                            lastAudioUrl = responseObj.getString("audioUrl");
                        }
                        //数据包含内容：
                        //lastRecordId:录音文件ID
                        //lastAudioUrl:录音文件链接
                        //lastRecordLocalPath：自定义local录音路径，用于播放
                        //refText:评测文本
                        //result: 评测结果
                        recordObj.put("lastRecordId", lastRecordId);

                        if (!TextUtils.isEmpty(lastAudioUrl)) {
                            recordObj.put("lastAudioUrl", lastAudioUrl);
                        }else{
                            recordObj.put("lastAudioUrl", "");
                        }

                        if(!TextUtils.isEmpty(recordStoragePath)){
                            // The local path is the storage folder plus the record id with ".mp3".
                            // For example, "/sdcard/rec" and id "abc" give "/sdcard/rec/abc.mp3".
                            recordObj.put("lastRecordLocalPath", recordStoragePath + "/" + lastRecordId + ".mp3");
                        }else{
                            recordObj.put("lastRecordLocalPath", "");
                        }

                        if(!responseObj.isNull("refText")) {
                            recordObj.put("refText", responseObj.getString("refText"));
                        }else{
                            recordObj.put("refText", "");
                        }

                        int score = 0;
                        if (!responseObj.isNull("result")) {
                            JSONObject result = responseObj.getJSONObject("result");
                            JSONObject recscoreObject = result.getJSONObject("recscore");
                            int statusCode = recscoreObject.getInt("status_code");
                            // With setScoreByStatus on, status 20000 maps to 100, 20002 maps to
                            // 50, and any other status to 0. With it off, those two statuses take
                            // the "conf" value and any other status scores 0. lastScore is not
                            // updated in this branch.
                            if (setScoreByStatus) {
                                switch (statusCode) {
                                    case 20000:
                                        score = 100;
                                        break;
                                    case 20002:
                                        score = 50;
                                        break;
                                }
                            } else {
                                if (statusCode == 20000 || statusCode == 20002) {
                                    score = result.getInt("conf");
                                }
                            }
                            recordObj.put("lastScore", score);
                            //评测出分后加提示音
                            // The finish sound is chosen from the score level, so a failed status
                            // that scores 0 still plays the lowest-level cue.
                            AiUtil.recordFinishSound(act, AiUtil.getScoreLevel(score), needResultAudio);

                            recordObj.put("result", result);// 结果
                        }
                        // topicID keeps the value from the last start that supplied it.
                        if (null != topicID) {
                            recordObj.put("topicID", topicID);
                        }

                        if (null != engineHelperListener) {
                            engineHelperListener.onRecordSuccess(recordObj.toString());
                        }

                    }else{
                        // A response without "result" or "overall" throws here. The catch below
                        // only prints it, so the listener gets no callback for that recording.
                        int score = responseObj.getJSONObject("result").getInt("overall");
                        //评测出分后加提示音
                        AiUtil.recordFinishSound(act, AiUtil.getScoreLevel(score), needResultAudio);

                        String lastAudioUrl = null;
                        if (!responseObj.isNull("audioUrl")) {
                            lastAudioUrl = responseObj.getString("audioUrl");
                        }
                        lastScore = score;
                        //数据包含内容：
                        //lastScore:评测分数
                        //json：评测结果
                        //lastRecordId:录音文件ID
                        //lastAudioUrl:录音文件链接
                        //lastRecordLocalPath：自定义local录音路径，用于播放
                        recordObj.put("lastScore", lastScore);// 最终分数
                        // The whole engine response is embedded as "json", next to the extracted
                        // score and paths.
                        recordObj.put("json", responseObj);// 结果
                        recordObj.put("lastRecordId", lastRecordId);// 录音文件ID

                        if (!TextUtils.isEmpty(lastAudioUrl)) {
                            recordObj.put("lastAudioUrl", lastAudioUrl);
                        }else{
                            recordObj.put("lastAudioUrl", "");
                        }

                        if(!TextUtils.isEmpty(recordStoragePath)){
                            recordObj.put("lastRecordLocalPath", recordStoragePath + "/" + lastRecordId + ".mp3");
                        }else{
                            recordObj.put("lastRecordLocalPath", "");
                        }

                        if (null != topicID) {
                            recordObj.put("topicID", topicID);
                        }

                        if (null != engineHelperListener) {
                            engineHelperListener.onRecordSuccess(recordObj.toString());
                        }

                    }


                }

            } catch (JSONException e) {
                // The watchdog was already stopped above, so a parse failure here ends the
                // recording with no callback of any kind.
                e.printStackTrace();
            }

        }

        @Override
        public void onReceiveVadJson(AiSpeechEngine aiSpeechEngine, String recordId, String vad) {
            //未使用
        }

        // Volume and progress updates are forwarded unchanged. The first three of these callbacks
        // do not check the record id.
        @Override
        public void onRecordingVolumeCallback(AiSpeechEngine aiSpeechEngine, double volumeCallback) {
            if (null != engineHelperListener) {
                engineHelperListener.volumeCallback(volumeCallback);
            }
        }

        @Override
        public void onRecordingProgressCallback(AiSpeechEngine aiSpeechEngine, float passedTime, float totalTime) {
            if (null != engineHelperListener) {
                engineHelperListener.recordProgressCallback(passedTime, totalTime);
            }
        }

        @Override
        public void onReplayingProgressCallback(AiSpeechEngine aiSpeechEngine, int passedTime, int totalTime) {
            if (null != engineHelperListener) {
                engineHelperListener.replayProgressCallback(passedTime, totalTime);
            }
        }

        @Override
        public void onFinishRecording(AiSpeechEngine aiSpeechEngine, int stopType) {
            // Only a recording started through recordvoice, and not yet cancelled or released,
            // arms the watchdog. The id captured here lets timerIntervalCallback notice when that
            // recording has been replaced.
            if(canNotifyTimeout){
                //开始计时
                timerRecordId = lastRecordId;
                recordStartTime = System.currentTimeMillis() / 1000.0;
                if (recordDuration > 0) {
                    startRecordTimer();
                }
            }
        }

        private void timerIntervalCallback() {
            // A cancel or a new start replaces lastRecordId, so the watchdog of the earlier
            // recording ends here without touching the current one.
            if (!lastRecordId.equals(timerRecordId)) {
                return;
            }
            // For example, with recordStartTime at 100.000 s and the current time at 112.005 s,
            // passedTime is 12.005, which reaches the 12-second limit and triggers the timeout.
            double currentTime = System.currentTimeMillis() / 1000.0;
            float passedTime = (float) (currentTime - recordStartTime);
            if ((recordDuration > 0) && (passedTime >= recordDuration)) {
                // 停止计时
                stopRecordTimer();
                if (engine != null && engine.isInitialized()) {
                    // forceCancel also empties lastRecordId, so a result that arrives after the
                    // timeout is ignored.
                    forceCancel();
                }
                if (canNotifyTimeout) {
                    if (null != engineHelperListener) {
                        // Cleared before the callback so that the timeout is reported only once
                        // for this recording.
                        canNotifyTimeout = false;
                        engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_TIMEOUT, AppConstant.ERR_CODE_TIMEOUT_MSG, null);
                    }
                }
            } else {
                // 继续通过主线程进行周期性的计时回调。以20ms的间隔回调一次
                mainHandler.postDelayed(timerRunnable, 20);
            }
        }

        // 启动录音计时器
        private void startRecordTimer() {
            // Removes any pending tick first, so two polling chains never run at once.
            stopRecordTimer();
            mainHandler.postDelayed(timerRunnable, 20);
        }

        // 停止录音计时器
        private void stopRecordTimer() {
            // removeCallbacks drops only ticks that are still queued and has no effect when none
            // are pending.
            mainHandler.removeCallbacks(timerRunnable);
        }

        @Override
        public void onFinishReplaying(AiSpeechEngine aiSpeechEngine, int stopType) {
            // stopType is passed through unchanged as the replay result.
            if (null != engineHelperListener) {
                engineHelperListener.onReplaySuccess(stopType);
            }
        }

        @Override
        public void onRecordException(int type) {
            // Every recording exception is reported as a missing permission, whatever its type.
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.START, false, AppConstant.ERR_CODE_NO_PERMISSION, AppConstant.ERR_CODE_NO_PERMISSION_MSG, null);
            }
        }
    };

    /**
     * execute--->release
     * aiSpeechApi回调处理,释放录音引擎资源
     */
    private void release(JSONArray args){
        // Disarmed first, so a recording that ends during release does not start the watchdog.
        canNotifyTimeout = false;
        if (engine != null && engine.isInitialized()) {
            // Releases the engine, detaches the listener, then drops the reference. A later init
            // builds a fresh engine, because the INIT_YET check finds none.
            engine.release();
            engine.setAiSpeechEngineListener(null);
            engine = null;
        } else {
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.RELEASE, false, AppConstant.ERR_CODE_UNINIT, AppConstant.ERR_CODE_UNINIT_MSG, null);
            }
        }
    }

    /**
     * execute--->isReplaying
     * aiSpeechApi回调处理,是否正在回放
     */
    public boolean isReplaying(JSONArray args){
        // Returns false when no engine exists. The argument is not used.
        if (engine != null) {
            return engine.isReplaying();
        }
        return false;
    }

    /**
     * execute--->isRecording
     * aiSpeechApi回调处理,是否正在录音
     */
    public boolean isRecording(JSONArray args){

        if (engine != null) {
            return engine.isRecording();
        }
        return false;
    }

    /**
     * execute--->isInitialized
     * aiSpeechApi回调处理,是否已经初始化
     */
    public boolean isInitialized(JSONArray args){
        if (engine != null) {
            return engine.isInitialized();
        }
        return false;
    }

    /**
     * execute--->stop
     * aiSpeechApi回调处理,停止录音,并返回评测结果
     */
    private void stop(JSONArray args) {
        // Ignored unless a recording is running. The score arrives later through
        // onReceiveResponseJson.
        if (engine == null || !engine.isInitialized() || !engine.isRecording()) {
            return;
        }
        engine.stop();
    }

    /**
     * execute--->playback
     * aiSpeechApi回调处理,回放指定recordId的录音
     */
    private void playback(JSONArray args){
        // The arguments are optional. With no "recordId", a null id is passed on and the engine
        // decides whether it is valid.
        String recordId = null;
        if (args != null) {
            //playback方法此处参数可直接传入 recordId
            try {
                // An empty array makes getJSONObject throw. The catch leaves recordId null.
                if (args.getJSONObject(0) != null) {
                    JSONObject obj = args.getJSONObject(0);
                    if(!obj.isNull("recordId")) {
                        recordId = obj.getString("recordId");
                    }
                }
            }catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        replayRecord(recordId);
    }

    /**
     * execute--->playbackStop
     * aiSpeechApi回调处理,停止回放已经开始的录音
     */
    private void playbackStop(JSONArray args) {
        // Ignored unless a replay is running. The end of the replay is reported through
        // onFinishReplaying.
        if (engine == null || !engine.isInitialized() || !engine.isReplaying()) {
            return;
        }

        engine.stopReplay();
    }

    /**
     * execute--->cancel
     * aiSpeechApi回调处理,取消评测
     */
    private void cancel(JSONArray args) {
        // Disarmed before the engine check, so even a failed cancel stops a later
        // onFinishRecording from arming the watchdog.
        canNotifyTimeout = false;
        if (engine == null || !engine.isInitialized()) {
            if (null != engineHelperListener) {
                engineHelperListener.onError(EngineHelper.CANCEL, false, AppConstant.ERR_CODE_UNINIT, AppConstant.ERR_CODE_UNINIT_MSG, null);
            }
            return;
        } else {
            //取消本次录音，并重置录音引擎状态
            resetStatus();
        }
    }


    /**
     * Requires a non-null engine, which every caller checks first. Emptying lastRecordId makes the
     * listener drop any response still pending for the old recording.
     */
    private void resetStatus() {
        // 重置录音引擎状态
        engine.reset();
        lastRecordId = "";
    }


    /**
     * Called only by the watchdog after checking the engine. It cancels through the engine's force
     * path and empties lastRecordId like resetStatus.
     */
    private void forceCancel() {
        engine.forceCancel();
        lastRecordId = "";
    }


}
