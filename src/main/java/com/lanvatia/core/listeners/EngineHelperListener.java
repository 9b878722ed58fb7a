/*
 * Callbacks an engine helper raises for recording volume and progress, replay progress and
 * completion, recording results, and errors.
 */
package com.lanvatia.core.listeners;

public interface EngineHelperListener {

    void volumeCallback(double volume);

    void onRecordSuccess(String jsonResult);

    void recordProgressCallback(float currentPosition, float duration);

    void replayProgressCallback(int currentPosition, int duration);

    void onReplaySuccess(int stopType);

    void onError(String to, boolean succOrErr, int errCode, String errMsg, String json);
}
