package com.lanvatia.core.listeners;

import com.lanvatia.core.AiQEngine;

/**
 * Both callbacks carry the engine instance, so one listener can tell apart calls from several
 * engines. vad and result arrive as unparsed JSON strings.
 */
public interface IQEngineListener {

    /**
     * vad回调(录音机未开启则不会回调)
     *
     * @param engine AiQEngine对象
     * @param recordId 录音ID
     * @param vad    返回vad json
     */
    void onReceiveVadJson(AiQEngine engine, String recordId, String vad);

    /**
     * 结果回调
     *
     * @param engine AiQEngine实例
     * @param recordId 录音ID
     * @param result 结果json串
     */

    void onReceiveResponseJson(AiQEngine engine, String recordId, String result);

}
