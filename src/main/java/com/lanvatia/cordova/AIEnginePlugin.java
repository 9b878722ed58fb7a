/*
 * Bridges JavaScript calls from a Cordova web view to an EngineHelper and routes the engine's
 * answers back. execute moves each action onto the UI thread. It saves that call's CallbackContext
 * in a per-action static field, then forwards the call to the engine. The engine replies later
 * through the listener methods here, which choose the saved context by action name. The
 * isInitialized, isRecording and isReplaying queries answer at once with 1 or 0 instead.
 */
package com.lanvatia.cordova;

import android.text.TextUtils;

import com.lanvatia.core.EngineHelper;
import com.lanvatia.core.listeners.EngineHelperListener;
import com.lanvatia.student.kami.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIEnginePlugin extends CordovaPlugin implements EngineHelperListener {

	private static final String TAG = AIEnginePlugin.class.getCanonicalName();
	public static final String INIT = "init";
	public static final String START = "start";
	public static final String STOP = "stop";
	public static final String PLAYBACK = "playback";
	public static final String PLAYBACK_STOP = "playbackStop";
	public static final String IS_INITIALIZED = "isInitialized";
	public static final String IS_RECORDING = "isRecording";
	public static final String IS_REPLAYING = "isReplaying";
	public static final String CANCEL = "cancel";
	public static final String RELEASE = "release";

	private EngineHelper engine = null;
	
	/**
	 * These fields are static, so every plugin instance shares them. A new call of an action
	 * replaces the previous context, and only the latest one receives the engine's later answer.
	 */
	public static CallbackContext cb_init;
	public static CallbackContext cb_start;
	public static CallbackContext cb_stop;
	public static CallbackContext cb_playback;
	public static CallbackContext cb_playbackStop;
	public static CallbackContext cb_isInitialized;
	public static CallbackContext cb_isRecording;
	public static CallbackContext cb_isReplaying;
	public static CallbackContext cb_cancel;
	public static CallbackContext cb_release;
	
	/**
	 * Holds the JavaScript function name used by volumeCallback. init sets a default only while it
	 * is empty, so a value assigned earlier is kept.
	 */
	public static String volumeCallBack;

	 @Override
	    public boolean execute(final String action, final JSONArray args, final CallbackContext cb) throws JSONException { 
		// The base result is ignored, and this method always returns true. An unrecognised action
		// falls through every branch, so its callback is never answered.
		super.execute(action, args, cb);
		this.cordova.getActivity().runOnUiThread (
			new Runnable() {
				
			    @Override
			    public void run() { 
				if (INIT.equals(action))  {
					// The context is stored before the engine call, so a listener reply fired
					// during that call still finds it.
					cb_init=cb;
					init(args);
				} else if (START.equals(action)) {
					cb_start=cb;
					start(args);
				} else if (STOP.equals(action)) {
					cb_stop=cb;
					stop(args);
				} else if (CANCEL.equals(action)) {
					cb_cancel=cb;
					cancel(args);
				} else if (PLAYBACK.equals(action)) {
					cb_playback=cb;
					playback(args);
				} else if (PLAYBACK_STOP.equals(action)) {
					cb_playbackStop=cb;
					playbackStop(args);
				} else if (IS_INITIALIZED.equals(action)) {
					cb_isInitialized=cb;
					isInitialized(args);
				} else if (IS_RECORDING.equals(action)) {
					cb_isRecording=cb;
					isRecording(args);
				} else if (IS_REPLAYING.equals(action)) {
					cb_isReplaying=cb;
					isReplaying(args);
				}else if (RELEASE.equals(action)) {
					cb_release=cb;
					release(args);
				}
			     }
			}
		);
		return true;		
	}

	private void init(JSONArray args) {
		if(TextUtils.isEmpty(volumeCallBack)){
			volumeCallBack="aiengine.volumeCallBack";
		}
		if (engine != null) {
			engine.execute(INIT, args);
		}
	}
	
	private void start(JSONArray args) {
		if (engine != null) {
			engine.execute(START, args);
		}
	}
	
	private void stop(JSONArray args) {
		if (engine != null) {
			// stop, playbackStop, cancel and release pass null, which drops any arguments sent
			// from JavaScript.
			engine.execute(STOP, null);
		}
	}
	
	private void playback(JSONArray args) {
		if (engine != null) {
			engine.execute(PLAYBACK, args);
		}
	}
	
	private void playbackStop(JSONArray args) {
		if (engine != null) {
			engine.execute(PLAYBACK_STOP, null);
		}
	}
	
	private void isInitialized(JSONArray args) {
		if (engine != null  && cb_isInitialized!=null) {
			// When engine is null the else branch runs. cb_isInitialized is not null there,
			// because execute set it just before.
			cb_isInitialized.success(engine.isInitialized(args)==true?1:0);
		}else{
			cb_isInitialized.success(0);
		}
	}
	
	private void isRecording(JSONArray args) {
		if (engine != null  && cb_isRecording!=null) {
			cb_isRecording.success(engine.isRecording(args)==true?1:0);
		}else{
			cb_isRecording.success(0);
		}
	}
	
	private void isReplaying(JSONArray args) {
		if (engine != null  && cb_isReplaying!=null) {
			cb_isReplaying.success(engine.isReplaying(args)==true?1:0);
		}else{
			cb_isReplaying.success(0);
		}
	}
	
	private void cancel(JSONArray args) {
		if (engine != null) {
			engine.execute(CANCEL, null);
		}
	}
	
	private void release(JSONArray args) {
		engine.execute(RELEASE, null);
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Initialize engine
		engine = new EngineHelper(cordova.getActivity(), R.raw.recordstart, R.raw.recordfinish);
		engine.setEngineHelperListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (engine != null) {
			// Releases only an initialized engine. It then detaches the listener and clears the
			// field, so later forwarding calls are skipped.
			if (engine.isInitialized(null)) {
				engine.execute(RELEASE, null);
			}
			engine.setEngineHelperListener(null);
			engine = null;
		}
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
	}

	/**
	 * Builds {errCode, errMsg, json} and sends it to the context saved for the action named by to,
	 * as success when succOrErr is true and as error otherwise. Nothing is sent if building the
	 * object fails, if to matches no action, or if that context is null. For example, to = "start"
	 * with succOrErr false and code 61012 calls cb_start.error with that object.
	 */
	@Override
	public void onError(String to, boolean succOrErr, int errCode, String errMsg, String json) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("errCode", errCode);
			obj.put("errMsg", errMsg);
			obj.put("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (succOrErr) {
			if (to.equals(INIT) && cb_init!=null) {
				cb_init.success(obj);
			} else if (to.equals(START) && cb_start!=null) {
				cb_start.success(obj);
			} else if (to.equals(STOP) && cb_stop!=null) {
				cb_stop.success(obj);
			} else if (to.equals(PLAYBACK) && cb_playback!=null) {
				cb_playback.success(obj);
			} else if (to.equals(PLAYBACK_STOP) && cb_playbackStop!=null) {
				cb_playbackStop.success(obj);
			} else if (to.equals(CANCEL) && cb_cancel!=null) {
				cb_cancel.success(obj);
			} else if (to.equals(RELEASE) && cb_release!=null){
				cb_release.success(obj);
			} else if (to.equals(IS_INITIALIZED) && cb_isInitialized!=null){
				cb_isInitialized.success(obj);
			} else if (to.equals(IS_RECORDING) && cb_isRecording!=null){
				cb_isRecording.success(obj);
			} else if (to.equals(IS_REPLAYING) && cb_isReplaying!=null){
				cb_isReplaying.success(obj);
			}
		} else {
			if (to.equals(INIT) && cb_init!=null) {
				cb_init.error(obj);
			} else if (to.equals(START) && cb_start!=null) {
				cb_start.error(obj);
			} else if (to.equals(STOP) && cb_stop!=null) {
				cb_stop.error(obj);
			} else if (to.equals(PLAYBACK) && cb_playback!=null) {
				cb_playback.error(obj);
			} else if (to.equals(PLAYBACK_STOP) && cb_playbackStop!=null) {
				cb_playbackStop.error(obj);
			} else if (to.equals(CANCEL) && cb_cancel!=null) {
				cb_cancel.error(obj);
			} else if (to.equals(RELEASE) && cb_release!=null){
				cb_release.error(obj);
			} else if (to.equals(IS_INITIALIZED) && cb_isInitialized!=null){
				cb_isInitialized.error(obj);
			} else if (to.equals(IS_RECORDING) && cb_isRecording!=null){
				cb_isRecording.error(obj);
			} else if (to.equals(IS_REPLAYING) && cb_isReplaying!=null){
				cb_isReplaying.error(obj);
			}
		}
	}

	/**
	 * Progress is accepted but not forwarded to JavaScript.
	 */
	@Override
	public void recordProgressCallback(float passedTime, float totalTime) {
	}

	@Override
	public void replayProgressCallback(int passedTime, int totalTime) {
	}

	/**
	 * With the default name and a volume of 42.5, the script is aiengine.volumeCallBack(42.5);.
	 */
	@Override
	public void volumeCallback(double volume) {
		// Injects the call as script text; volume is formatted with Java's default double string form.
		webView.sendJavascript(volumeCallBack+"("+volume+");");
	}

	/**
	 * A result that is not valid JSON is only logged, and the start caller gets no reply.
	 */
	@Override
	public void onRecordSuccess(String jsonResult) {
		if (cb_start!= null) {
			try {
				cb_start.success(new JSONObject(jsonResult));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Answers the latest playback context with the stop type as a plain number.
	 */
	@Override
	public void onReplaySuccess(int stopType) {
		if (cb_playback!= null) {
			cb_playback.success(stopType);
		}
	}
}
