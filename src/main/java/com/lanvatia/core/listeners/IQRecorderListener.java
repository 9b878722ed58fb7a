package com.lanvatia.core.listeners;

import com.lanvatia.core.AiQRecorder;

/**
 * Only the first len bytes of data in onPerformRecording are valid audio, since the buffer may be
 * longer. Recording progress is reported as floats, but replay progress and durations as ints.
 * Recorder errors reach onException as a bare int code.
 */
public interface IQRecorderListener {
    /**
     * onPerformRecording
     *
     * @param recorderOwner IQRecorder  录音机类型
     * @param data          byte[]      byte数组
     * @param len           len         byte数组中有效数据长度
     */
    void onPerformRecording(AiQRecorder recorderOwner, byte[] data, int len);

    /**
     * 当正在录音发生录音机错误
     *
     * @param exception int  录音机出错
     */
    void onException(int exception);

    /**
     * 当录音结束
     *
     * @param recorderOwner IQRecorder 录音机类型
     * @param stopType      int         停止类型：0 自动，1 手动，2 重置
     */
    void onFinishRecording(AiQRecorder recorderOwner, int stopType);

    /**
     * 录音更新时回调
     *
     * @param recorderOwner    录音机类型
     * @param currentRecording 当前音频时长
     * @param duration         最大音频时长
     */
    void onRecordingProgressCallback(AiQRecorder recorderOwner, float currentRecording, float duration);

    /**
     * 当录音更新声音大小时回调
     *
     * @param recorderOwner IQRecorder 录音机类型
     * @param rateOfVolume  double     现在大小
     */
    void onRecordingVolumeCallback(AiQRecorder recorderOwner, double rateOfVolume);

    /**
     * 当回放结束
     *
     * @param recorderOwner IQRecorder 录音机类型
     * @param stopType      int         停止类型：0 自动，1 手动，2 重置
     */
    void onFinishReplaying(AiQRecorder recorderOwner, int stopType);

    /**
     * 当回放更新时回调
     *
     * @param recorderOwner    录音机类型
     * @param currentPlaying 当前音频时长
     * @param duration         最大音频时长
     */
    void onReplayingProgressCallback(AiQRecorder recorderOwner, int currentPlaying, int duration);


}
