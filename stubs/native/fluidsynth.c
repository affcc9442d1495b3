/*
 * Stand-in for the app's native "fluidsynth" library: the JNI side of
 * com.tormero.drumpad.engine.FluidSynth, handing on to Debian's libfluidsynth.
 * A handle points at one synth; a handle of 0 is safe in every call and makes no sound.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <fluidsynth.h>

typedef struct {
    fluid_settings_t *settings;
    fluid_synth_t *synth;
    int font;
} voice_t;

#define VOICE(h) ((voice_t *)(intptr_t)(h))
#define JNI(name) Java_com_tormero_drumpad_engine_FluidSynth_##name

JNIEXPORT jlong JNICALL JNI(malloc)(JNIEnv *env, jclass cls) {
    voice_t *v = calloc(1, sizeof(voice_t));
    v->font = -1;
    return (jlong)(intptr_t)v;
}

JNIEXPORT void JNICALL JNI(free)(JNIEnv *env, jclass cls, jlong h) {
    free(VOICE(h));
}

JNIEXPORT void JNICALL JNI(open)(JNIEnv *env, jclass cls, jlong h) {
    voice_t *v = VOICE(h);
    if (!v || v->synth) return;
    v->settings = new_fluid_settings();
    fluid_settings_setnum(v->settings, "synth.sample-rate", 44100.0);
    fluid_settings_setint(v->settings, "synth.reverb.active", 0);
    fluid_settings_setint(v->settings, "synth.chorus.active", 0);
    fluid_settings_setnum(v->settings, "synth.gain", 0.8);
    v->synth = new_fluid_synth(v->settings);
}

JNIEXPORT void JNICALL JNI(close)(JNIEnv *env, jclass cls, jlong h) {
    voice_t *v = VOICE(h);
    if (!v || !v->synth) return;
    delete_fluid_synth(v->synth);
    delete_fluid_settings(v->settings);
    v->synth = NULL;
    v->settings = NULL;
    v->font = -1;
}

JNIEXPORT jint JNICALL JNI(loadFont)(JNIEnv *env, jclass cls, jlong h, jstring path) {
    voice_t *v = VOICE(h);
    if (!v || !v->synth || !path) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int id = fluid_synth_sfload(v->synth, p, 1);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (id == FLUID_FAILED) return 0;
    v->font = id;
    return 1;
}

JNIEXPORT void JNICALL JNI(unloadFont)(JNIEnv *env, jclass cls, jlong h) {
    voice_t *v = VOICE(h);
    if (!v || !v->synth || v->font < 0) return;
    fluid_synth_all_sounds_off(v->synth, -1);
    fluid_synth_sfunload(v->synth, v->font, 1);
    v->font = -1;
}

JNIEXPORT jint JNICALL JNI(noteOn)(JNIEnv *env, jclass cls, jlong h, jint channel, jint key, jint velocity) {
    voice_t *v = VOICE(h);
    if (!v || !v->synth) return -1;
    return fluid_synth_noteon(v->synth, channel, key, velocity);
}

JNIEXPORT jint JNICALL JNI(noteOff)(JNIEnv *env, jclass cls, jlong h, jint channel, jint key) {
    voice_t *v = VOICE(h);
    if (!v || !v->synth) return -1;
    return fluid_synth_noteoff(v->synth, channel, key);
}

JNIEXPORT jint JNICALL JNI(allNotesOff)(JNIEnv *env, jclass cls, jlong h, jint channel) {
    voice_t *v = VOICE(h);
    if (!v || !v->synth) return -1;
    /* Sounds off, so that a reset is silent at once rather than after the release tails. */
    return fluid_synth_all_sounds_off(v->synth, channel);
}

JNIEXPORT jboolean JNICALL JNI(isLoaded)(JNIEnv *env, jclass cls, jlong h) {
    voice_t *v = VOICE(h);
    return v && v->synth ? JNI_TRUE : JNI_FALSE;
}

/* Writes size mono 16-bit samples at 44100 Hz: the synth's stereo output, averaged. */
JNIEXPORT void JNICALL JNI(fillBuffer)(JNIEnv *env, jclass cls, jlong h, jshortArray buffer, jint size) {
    voice_t *v = VOICE(h);
    jshort *out = (*env)->GetShortArrayElements(env, buffer, NULL);
    short *stereo = malloc(sizeof(short) * 2 * (size > 0 ? size : 1));
    int i;
    if (v && v->synth && size > 0) {
        fluid_synth_write_s16(v->synth, size, stereo, 0, 2, stereo, 1, 2);
        for (i = 0; i < size; i++) out[i] = (short)((stereo[2 * i] + stereo[2 * i + 1]) / 2);
    } else {
        for (i = 0; i < size; i++) out[i] = 0;
    }
    free(stereo);
    (*env)->ReleaseShortArrayElements(env, buffer, out, 0);
}
