package com.lanvatia.core.listeners;

import com.lanvatia.core.AiSpeechEngine;

/**
 * Joins the result and vad callbacks with the recorder callbacks, all keyed on AiSpeechEngine. vad
 * arrives only while the recorder is running. Recording progress is float, replay progress is int,
 * and a recorder error comes in through onRecordException as an int.
 */
public interface ISpeechEngineListener {
    /**
     * 结果回调
     *
     * @param recordId 录音ID
     * @param engine AiSpeechEngine 实例
     * @param result 结果json
     */
    void onReceiveResponseJson(AiSpeechEngine engine, String recordId, String result);

    /**
     * vad回调(录音机未开启则不会回调)
     *
     * @param engine AiSpeechEngine 实例
     * @param recordId 录音ID
     * @param vad    vad串
     */
    void onReceiveVadJson(AiSpeechEngine engine, String recordId, String vad);

    /**
     * 当正在录音发生录音机错误
     *
     * @param exception int  录音机出错
     */
    void onRecordException(int exception);

    /**
     * 录音更新时回调
     *
     * @param recorderOwner    AiSpeechEngine 实例对象
     * @param currentRecording 当前音频时长
     * @param duration         最大音频时长
     */
    void onRecordingProgressCallback(AiSpeechEngine recorderOwner, float currentRecording, float duration);

    /**
     * 当录音更新声音大小时回调
     *
     * @param recorderOwner AiSpeechEngine 实例对象
     * @param rateOfVolume  double     音量大小
     */
    void onRecordingVolumeCallback(AiSpeechEngine recorderOwner, double rateOfVolume);

    /**
     * 录音结束
     *
     * @param recorderOwner AiSpeechEngine 实例对象
     * @param stopType      停止类型：0 自动，1 手动，2 重置
     */
    void onFinishRecording(AiSpeechEngine recorderOwner, int stopType);

    /**
     * 当回放更新时回调
     *
     * @param recorderOwner    AiSpeechEngine 实例对象
     * @param currentPlaying 当前音频时长
     * @param duration         最大音频时长
     */
    void onReplayingProgressCallback(AiSpeechEngine recorderOwner, int currentPlaying, int duration);

    /**
     * 当回放结束
     *
     * @param recorderOwner AiSpeechEngine 实例对象
     * @param stopType      int         停止类型：0 自动，1 手动，2 重置
     */
    void onFinishReplaying(AiSpeechEngine recorderOwner, int stopType);
}
