package com.lanvatia.core.listeners;

/**
 * Record progress arrives as floats, while replay progress and replay duration arrive as ints.
 */
public interface EngineHelperListener {

    void volumeCallback(double variable);

    void onRecordSuccess(String filePath);

    void recordProgressCallback(float currentPosition, float duration);

    void replayProgressCallback(int currentPosition, int duration);

    void onReplaySuccess(int duration);

    void onError(String errId, boolean client, int errCode, String errInfo, String errInfoEx);
}
