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
     * @param type   语音类型
     * @param vad    返回vad json
     */
    void onReceiveVadJson(AiQEngine engine, String type, String vad);

    /**
     * 结果回调
     *
     * @param engine AiQEngine实例
     * @param type   语音类型
     * @param result 结果json串
     */

    void onReceiveResponseJson(AiQEngine engine, String type, String result);

}
