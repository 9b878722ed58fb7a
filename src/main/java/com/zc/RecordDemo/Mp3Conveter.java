/*
 * Exposes a native MP3 encoder with fixed settings: mono, 16000 Hz, bitrate 16, quality 5.
 */
package com.zc.RecordDemo;

public class Mp3Conveter {
    public final static int NUM_CHANNELS = 1;  // 单声道
    public final static int SAMPLE_RATE = 16000;   // 采样率
    public final static int BITRATE = 16;  // 编码比特率
    public final static int MODE = 1;      // 编码立体声方式，默认联合立体声
    public final static int QUALITY = 5;   // 编码质量，受采样率和比特率影响。（取值范围：0~9。0=最好，非常慢。9=最差）

    // 初始化编码器
    public static void initEncoderDefault() {
        // Hands the class constants to the native initializer in one call, so callers pass no
        // parameters.
        initEncoder(MODE,
                SAMPLE_RATE,
                BITRATE,
                NUM_CHANNELS,
                QUALITY);
    }

    // 写文件
    public static native void encodeFile(String sourcePath, String targetPath);

    // 初始化编码器
    public static native void initEncoder(int numChannels, int sampleRate, int bitRate, int mode, int quality);

    // 销毁编码器
    public static native void destroyEncoder();


    static {
        // Runs once when the class is first used, so the library is loaded before any native
        // method is called.
        System.loadLibrary("mp3lame");
    }

}
