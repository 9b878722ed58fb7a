/* JNI side of com.zc.RecordDemo.Mp3Conveter: encodes a 16-bit PCM WAV file to MP3 with LAME. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <lame/lame.h>

#define BLOCK 8192

static lame_global_flags *gf = NULL;

JNIEXPORT void JNICALL Java_com_zc_RecordDemo_Mp3Conveter_destroyEncoder(JNIEnv *env, jclass cls)
{
    if (gf != NULL) {
        lame_close(gf);
        gf = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_zc_RecordDemo_Mp3Conveter_initEncoder(JNIEnv *env, jclass cls,
        jint numChannels, jint sampleRate, jint bitRate, jint mode, jint quality)
{
    Java_com_zc_RecordDemo_Mp3Conveter_destroyEncoder(env, cls);
    gf = lame_init();
    if (gf == NULL)
        return;
    lame_set_num_channels(gf, numChannels);
    lame_set_in_samplerate(gf, sampleRate);
    lame_set_out_samplerate(gf, sampleRate);
    lame_set_brate(gf, bitRate);
    lame_set_mode(gf, (MPEG_mode) mode);
    lame_set_quality(gf, quality);
    if (lame_init_params(gf) < 0)
        Java_com_zc_RecordDemo_Mp3Conveter_destroyEncoder(env, cls);
}

/* Positions the file at the first sample of the "data" chunk; 44 bytes in if the chunks can't be read. */
static void skip_header(FILE *in)
{
    unsigned char h[12];
    if (fread(h, 1, 12, in) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) {
        while (fread(h, 1, 8, in) == 8) {
            long size = h[4] | h[5] << 8 | h[6] << 16 | (long) h[7] << 24;
            if (!memcmp(h, "data", 4))
                return;
            if (fseek(in, size + (size & 1), SEEK_CUR) != 0)
                break;
        }
    }
    fseek(in, 44, SEEK_SET);
}

JNIEXPORT void JNICALL Java_com_zc_RecordDemo_Mp3Conveter_encodeFile(JNIEnv *env, jclass cls,
        jstring sourcePath, jstring targetPath)
{
    short pcm[BLOCK];
    unsigned char mp3[BLOCK * 5 / 4 + 7200];
    FILE *in, *out;
    const char *src, *dst;
    int channels, n;

    if (gf == NULL)
        return;
    src = (*env)->GetStringUTFChars(env, sourcePath, NULL);
    dst = (*env)->GetStringUTFChars(env, targetPath, NULL);
    in = fopen(src, "rb");
    out = in != NULL ? fopen(dst, "wb") : NULL;
    (*env)->ReleaseStringUTFChars(env, sourcePath, src);
    (*env)->ReleaseStringUTFChars(env, targetPath, dst);
    if (out == NULL) {
        if (in != NULL)
            fclose(in);
        return;
    }
    skip_header(in);
    channels = lame_get_num_channels(gf);
    while ((n = (int) fread(pcm, sizeof(short), BLOCK, in) / channels) > 0) {
        n = channels == 2
            ? lame_encode_buffer_interleaved(gf, pcm, n, mp3, sizeof(mp3))
            : lame_encode_buffer(gf, pcm, pcm, n, mp3, sizeof(mp3));
        if (n > 0)
            fwrite(mp3, 1, n, out);
    }
    n = lame_encode_flush(gf, mp3, sizeof(mp3));
    if (n > 0)
        fwrite(mp3, 1, n, out);
    fclose(in);
    fclose(out);
}
