/*
 * Stand-in for the camera SDK's native stream player (libSimplePlayer), which
 * com.mm.android.avplaysdk.nativeplayer.DHPlayer loads. It parses and decodes nothing. Each
 * player shows the data it was given last as one plain 352x288 RGBA frame, coloured by that
 * data's first three bytes (red, green, blue). While its sound is on it hands each input back
 * through the render listener as 8 kHz 8-bit mono PCM, and while recording as record data.
 * A snapshot writes the frame as a BMP file. The index builders take data but keep none, so the
 * file engine has nothing to send.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stddef.h>
#include <stdio.h>
#include <string.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_mm_android_avplaysdk_nativeplayer_DHPlayer_##name
#define W 352
#define H 288
#define SLOTS 64

enum { FREE, ENGINE, PLAYER, INDEXER };

/* a handle is its slot's index + 1; sound is 0 off, 1 on with the format not told yet, 2 on */
static struct slot {
    int kind, fresh, sound, record;
    unsigned char rgb[3];
    jobject listener;
} slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the slot of a live handle of that kind, or NULL; called with the lock held */
static struct slot *get(jlong h, int kind)
{
    return h > 0 && h <= SLOTS && slots[h - 1].kind == kind ? &slots[h - 1] : NULL;
}

static jlong create(int kind)
{
    jlong h = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < SLOTS && !h; i++) {
        if (slots[i].kind == FREE) {
            memset(&slots[i], 0, sizeof slots[i]);
            slots[i].kind = kind;
            h = i + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return h;
}

static jboolean destroy(JNIEnv *env, jlong h, int kind)
{
    pthread_mutex_lock(&lock);
    struct slot *s = get(h, kind);
    if (s) {
        if (s->listener)
            (*env)->DeleteGlobalRef(env, s->listener);
        s->kind = FREE;
    }
    pthread_mutex_unlock(&lock);
    return s != NULL;
}

/* sets one int of a live handle's slot (off is its offsetof); false for an unknown handle */
static jboolean set(jlong h, int kind, size_t off, int v)
{
    pthread_mutex_lock(&lock);
    struct slot *s = get(h, kind);
    if (s)
        *(int *)((char *)s + off) = v;
    pthread_mutex_unlock(&lock);
    return s != NULL;
}

static jboolean live(jlong h, int kind)
{
    pthread_mutex_lock(&lock);
    struct slot *s = get(h, kind);
    pthread_mutex_unlock(&lock);
    return s != NULL;
}

static void call(JNIEnv *env, jobject l, const char *name, const char *sig, ...)
{
    if ((*env)->ExceptionCheck(env))
        return;
    jclass c = (*env)->GetObjectClass(env, l);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m) {
        va_list a;
        va_start(a, sig);
        (*env)->CallVoidMethodV(env, l, m, a);
        va_end(a);
    }
    (*env)->DeleteLocalRef(env, c);
}

static jboolean input(JNIEnv *env, jlong h, jbyteArray data, jint len)
{
    jobject l = NULL;
    int sound = 0, record = 0;
    if (data && len > (*env)->GetArrayLength(env, data))
        len = (*env)->GetArrayLength(env, data);
    pthread_mutex_lock(&lock);
    struct slot *s = get(h, PLAYER);
    if (s && data && len > 0) {
        memset(s->rgb, 0, 3);
        (*env)->GetByteArrayRegion(env, data, 0, len < 3 ? len : 3, (jbyte *)s->rgb);
        s->fresh = 1;
        sound = s->sound;
        if (sound == 1)
            s->sound = 2;
        record = s->record;
        if (s->listener)
            l = (*env)->NewLocalRef(env, s->listener);
    }
    pthread_mutex_unlock(&lock);
    if (l) {
        /* the listener's own argument order: channels, bits, rate; then data, offset, length */
        if (sound == 1)
            call(env, l, "onAudioInfo", "(III)V", 1, 8, 8000);
        if (sound)
            call(env, l, "onAudioData", "([BII)V", data, 0, len);
        if (record)
            call(env, l, "onFrameData", "([BII)V", data, 0, len);
        (*env)->DeleteLocalRef(env, l);
    }
    return s != NULL;
}

FN(jint, startup)(JNIEnv *env, jclass c, jstring configFilePath) { return 0; }

FN(jboolean, cleanup)(JNIEnv *env, jclass c) { return JNI_TRUE; }

FN(jlong, createEngine)(JNIEnv *env, jclass c, jlong window) { return create(ENGINE); }

FN(jboolean, destroyEngine)(JNIEnv *env, jclass c, jlong engine) { return destroy(env, engine, ENGINE); }

FN(jlong, createPlayer)(JNIEnv *env, jclass c, jint parseMode, jint bufferMode, jboolean cache)
{
    return create(PLAYER);
}

FN(jboolean, destroyPlayer)(JNIEnv *env, jclass c, jlong player) { return destroy(env, player, PLAYER); }

FN(jboolean, setRenderListener)(JNIEnv *env, jclass c, jlong player, jobject listener)
{
    pthread_mutex_lock(&lock);
    struct slot *s = get(player, PLAYER);
    if (s) {
        if (s->listener)
            (*env)->DeleteGlobalRef(env, s->listener);
        s->listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
    }
    pthread_mutex_unlock(&lock);
    return s != NULL;
}

FN(jboolean, play)(JNIEnv *env, jclass c, jlong player, jlong window) { return live(player, PLAYER); }

FN(jboolean, stop)(JNIEnv *env, jclass c, jlong player) { return live(player, PLAYER); }

FN(jint, resetPlayer)(JNIEnv *env, jclass c, jlong player) { return 0; }

FN(jboolean, inputStream)(JNIEnv *env, jclass c, jlong player, jbyteArray data, jint len, jint timeStamp)
{
    return input(env, player, data, len);
}

FN(jint, inputData)(JNIEnv *env, jclass c, jlong player, jbyteArray data, jint len, jint timeStamp)
{
    /* an index builder takes the data too, but keeps none of it */
    return input(env, player, data, len) || live(player, INDEXER) ? 0 : -1;
}

FN(jint, getFrameListSize)(JNIEnv *env, jclass c, jlong player)
{
    pthread_mutex_lock(&lock);
    struct slot *s = get(player, PLAYER);
    int n = s ? s->fresh : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

FN(jboolean, clearPlayList)(JNIEnv *env, jclass c, jlong player)
{
    return set(player, PLAYER, offsetof(struct slot, fresh), 0);
}

/* W*H*4 with a new frame, 0 with none (or no arrays to fill), -1 while the buffer is too small */
FN(jint, decodeOneVideoFrame)(JNIEnv *env, jclass c, jlong player, jbyteArray rgba, jintArray widthHeight, jboolean render)
{
    jint n = W * H * 4, r = 0;
    unsigned char rgb[3];
    pthread_mutex_lock(&lock);
    struct slot *s = get(player, PLAYER);
    if (s && s->fresh) {
        memcpy(rgb, s->rgb, 3);
        if (!rgba || !widthHeight)
            s->fresh = 0;
        else if ((*env)->GetArrayLength(env, rgba) < n)
            r = -1;
        else {
            s->fresh = 0;
            r = n;
        }
    }
    pthread_mutex_unlock(&lock);
    if (r) {
        jint wh[2] = { W, H };
        (*env)->SetIntArrayRegion(env, widthHeight, 0, 2, wh);
    }
    if (r > 0) {
        unsigned char *p = (*env)->GetPrimitiveArrayCritical(env, rgba, NULL);
        for (jint i = 0; i < n; i += 4) {
            memcpy(p + i, rgb, 3);
            p[i + 3] = 0xff;
        }
        (*env)->ReleasePrimitiveArrayCritical(env, rgba, p, 0);
    }
    return r;
}

FN(jboolean, renderOneFrame)(JNIEnv *env, jclass c, jlong player, jboolean render) { return live(player, PLAYER); }

FN(jboolean, playSound)(JNIEnv *env, jclass c, jlong player)
{
    return set(player, PLAYER, offsetof(struct slot, sound), 1);
}

FN(jboolean, stopSound)(JNIEnv *env, jclass c, jlong player)
{
    return set(player, PLAYER, offsetof(struct slot, sound), 0);
}

FN(void, startRecord)(JNIEnv *env, jclass c, jlong player) { set(player, PLAYER, offsetof(struct slot, record), 1); }

FN(void, stopRecord)(JNIEnv *env, jclass c, jlong player) { set(player, PLAYER, offsetof(struct slot, record), 0); }

static void le(unsigned char *p, unsigned v, int n)
{
    while (n--) {
        *p++ = v;
        v >>= 8;
    }
}

/* the current frame (black before any data) as a 24-bit BMP; quality has no use there */
FN(jboolean, snapPicture)(JNIEnv *env, jclass c, jlong player, jstring path, jint quality)
{
    unsigned char head[54] = { 'B', 'M' }, row[W * 3];
    pthread_mutex_lock(&lock);
    struct slot *s = get(player, PLAYER);
    for (int i = 0; s && i < W; i++) {
        row[i * 3] = s->rgb[2];
        row[i * 3 + 1] = s->rgb[1];
        row[i * 3 + 2] = s->rgb[0];
    }
    pthread_mutex_unlock(&lock);
    if (!s || !path)
        return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!f)
        return JNI_FALSE;
    le(head + 2, sizeof head + sizeof row * H, 4);
    le(head + 10, sizeof head, 4);
    le(head + 14, 40, 4);
    le(head + 18, W, 4);
    le(head + 22, H, 4);
    le(head + 26, 1, 2);
    le(head + 28, 24, 2);
    le(head + 34, sizeof row * H, 4);
    int ok = fwrite(head, sizeof head, 1, f) == 1;
    for (int i = 0; i < H; i++)
        ok = ok && fwrite(row, sizeof row, 1, f) == 1;
    return fclose(f) == 0 && ok;
}

FN(void, setScaleImage)(JNIEnv *env, jclass c, jlong player, jboolean scale) {}

FN(void, surfaceCreated)(JNIEnv *env, jclass c, jlong evt) {}

FN(void, surfaceChanged)(JNIEnv *env, jclass c, jlong player, jint width, jint height) {}

/* 1: no more data behind the index builder */
FN(jint, sendData)(JNIEnv *env, jclass c, jlong engine, jlong indexer, jlong player, jlong timeStamp)
{
    return 1;
}

FN(jlong, createIndexBuilder)(JNIEnv *env, jclass c, jint type, jstring tmpPath) { return create(INDEXER); }

FN(jboolean, destroyIndexBuilder)(JNIEnv *env, jclass c, jlong handle) { return destroy(env, handle, INDEXER); }

FN(jboolean, clearIndexList)(JNIEnv *env, jclass c, jlong handle) { return live(handle, INDEXER); }

FN(jboolean, setIndexListener)(JNIEnv *env, jclass c, jlong handle, jobject listener) { return live(handle, INDEXER); }

FN(jint, getIndexRemainTime)(JNIEnv *env, jclass c, jlong handle) { return 0; }

/* leaves fileInfo as it is */
FN(jboolean, getFileInfo)(JNIEnv *env, jclass c, jlong player, jstring fileName, jintArray fileInfo)
{
    return JNI_TRUE;
}
