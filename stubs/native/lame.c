/*
 * Stand-in for the app's native "lame" library: the JNI side of
 * com.tormero.drumpad.engine.Lame, handing on to Debian's libmp3lame. One encoder at a time,
 * set up by setup() and ended by close(); each call returns the MP3 bytes written.
 */
#include <jni.h>
#include <lame/lame.h>

#define JNI(name) Java_com_tormero_drumpad_engine_Lame_##name

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL JNI(setup)(JNIEnv *env, jclass cls, jint inRate, jint channels, jint outRate,
        jint bitrate, jint mode) {
    if (lame) lame_close(lame);
    lame = lame_init();
    lame_set_in_samplerate(lame, inRate);
    lame_set_num_channels(lame, channels);
    lame_set_out_samplerate(lame, outRate);
    lame_set_brate(lame, bitrate);
    lame_set_mode(lame, (MPEG_mode)mode);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL JNI(encode)(JNIEnv *env, jclass cls, jshortArray left, jshortArray right,
        jint samples, jbyteArray mp3buf) {
    if (!lame) return -1;
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *)out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL JNI(encodeInterleaved)(JNIEnv *env, jclass cls, jshortArray pcm, jint samples,
        jbyteArray mp3buf) {
    if (!lame) return -1;
    jshort *in = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_buffer_interleaved(lame, in, samples, (unsigned char *)out,
            (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL JNI(flush)(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    if (!lame) return 0;
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_flush(lame, (unsigned char *)out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL JNI(close)(JNIEnv *env, jclass cls) {
    if (lame) lame_close(lame);
    lame = NULL;
}
