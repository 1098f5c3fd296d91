/*
 * Stand-in for the camera SDK's native protocol helper (libNativeProtocolHelper), which
 * com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper loads. It knows no device layout
 * but one plain layout of its own: a structure is its Java instance fields in declaration order,
 * each a 32-bit little-endian int (a boolean 0 or 1, a byte or long its low 32 bits), an array
 * element by element, a nested structure in place; a null array holds nothing. Buffers hold such
 * structures back to back: one per channel for the event configs (alarm, motion detect, blind
 * detect), the encode options and the front capture; one worksheet, DSP capability or record
 * capability; the record search's DIRINFO2s and the talk formats one after another. The media
 * capability is the stream mask followed by the size masks, the encode capability one int, and
 * a DHTIME packs second, minute, hour, day, month and year - 2000 into 6, 6, 5, 5, 4 and 6 bits
 * from the lowest up. Getters fill what the buffer holds and leave the rest at the Java
 * defaults (nested structures made); setters write the structures into the buffer as far as it
 * reaches. The encryption init succeeds. The MAC and authorization checks behind the login's
 * piracy check always refuse. The conversions the SDK never calls (colour, disk state, video
 * standard, DHTIME reading) give defaults and write nothing.
 */
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <string.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_mm_android_avnetsdk_protocolstack_NativeProtocolHelper_##name
#define PKG "com/mm/android/avnetsdk/protocolstack/classstruct/"

static jclass find(JNIEnv *env, const char *name)
{
    char s[128];
    snprintf(s, sizeof s, PKG "%s", name);
    return (*env)->FindClass(env, s);
}

/* a new object of class c, made by its no-argument constructor */
static jobject make(JNIEnv *env, jclass c)
{
    return c ? (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V")) : NULL;
}

static jobject object(JNIEnv *env, const char *name)
{
    jclass c = find(env, name);
    jobject o = make(env, c);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* a new array of n objects of class name, each made */
static jobjectArray array(JNIEnv *env, const char *name, jint n)
{
    jclass c = find(env, name);
    jobjectArray a = c ? (*env)->NewObjectArray(env, n, c, NULL) : NULL;
    for (jint i = 0; a && i < n; i++) {
        jobject e = make(env, c);
        (*env)->SetObjectArrayElement(env, a, i, e);
        (*env)->DeleteLocalRef(env, e);
    }
    (*env)->DeleteLocalRef(env, c);
    return a;
}

/* a position in a buffer of the layout; data is NULL when only measuring */
typedef struct {
    jbyte *data;
    jint at, len;
    int write;
} Buf;

/* moves one int of the layout between *v and the buffer; false outside it */
static int slot(Buf *b, jlong *v)
{
    if (b->at < 0 || b->at > b->len - 4)
        return 0;
    unsigned char *p = (unsigned char *)b->data + b->at;
    b->at += 4;
    if (b->data && b->write)
        for (int i = 0; i < 4; i++)
            p[i] = (unsigned char)(*v >> 8 * i);
    else if (b->data)
        *v = p[0] | p[1] << 8 | p[2] << 16 | (jlong)p[3] << 24;
    return b->data != NULL;
}

/* one primitive of Java type jt through slot(); from turns the slot's value back into a jt */
#define MOVE(T, jt, from)                                                                   \
    do {                                                                                    \
        jt x;                                                                               \
        if (a)                                                                              \
            (*env)->Get##T##ArrayRegion(env, a, i, 1, &x);                                  \
        else                                                                                \
            x = (*env)->Get##T##Field(env, o, f);                                           \
        v = x;                                                                              \
        if (!slot(b, &v) || b->write)                                                       \
            return;                                                                         \
        x = from;                                                                           \
        if (a)                                                                              \
            (*env)->Set##T##ArrayRegion(env, a, i, 1, &x);                                  \
        else                                                                                \
            (*env)->Set##T##Field(env, o, f, x);                                            \
    } while (0)

/* moves the field f of o (a NULL) or element i of the array a, of primitive type t, through b */
static void primitive(JNIEnv *env, jobject o, jfieldID f, jarray a, jint i, char t, Buf *b)
{
    jlong v;
    switch (t) {
    case 'I': MOVE(Int, jint, (jint)v); break;
    case 'Z': MOVE(Boolean, jboolean, v != 0); break;
    case 'B': MOVE(Byte, jbyte, (jbyte)v); break;
    case 'J': MOVE(Long, jlong, v); break;
    }
}

static jobject call(JNIEnv *env, jobject o, const char *cls, const char *name, const char *sig)
{
    jclass c = (*env)->FindClass(env, cls);
    jobject r = (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, c, name, sig));
    (*env)->DeleteLocalRef(env, c);
    return r;
}

/* the name of class c as Class.getName gives it ("int", "[J", "com.x.Y") */
static void className(JNIEnv *env, jclass c, char *s, size_t n)
{
    jstring name = call(env, c, "java/lang/Class", "getName", "()Ljava/lang/String;");
    const char *u = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(s, n, "%s", u);
    (*env)->ReleaseStringUTFChars(env, name, u);
}

/* the signature letter of a primitive type name, 0 for any other */
static char letter(const char *name)
{
    static const char *names[] = {"int", "boolean", "byte", "long"};
    for (int i = 0; i < 4; i++)
        if (!strcmp(name, names[i]))
            return "IZBJ"[i];
    return 0;
}

/* moves o, a structure or an array, between its fields and b in the layout above */
static void walk(JNIEnv *env, jobject o, Buf *b)
{
    char name[256];
    (*env)->PushLocalFrame(env, 64);
    jclass c = (*env)->GetObjectClass(env, o);
    className(env, c, name, sizeof name);
    if (name[0] == '[') {
        jint n = (*env)->GetArrayLength(env, o);
        jclass e = call(env, c, "java/lang/Class", "getComponentType", "()Ljava/lang/Class;");
        for (jint i = 0; i < n; i++) {
            if (name[1] != 'L' && name[1] != '[') {
                primitive(env, NULL, NULL, o, i, name[1], b);
                continue;
            }
            jobject v = (*env)->GetObjectArrayElement(env, o, i);
            if (!v) {
                v = make(env, e);
                (*env)->SetObjectArrayElement(env, o, i, v);
            }
            walk(env, v, b);
            (*env)->DeleteLocalRef(env, v);
        }
    } else {
        jobjectArray fields = call(env, c, "java/lang/Class", "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
        jclass fc = (*env)->FindClass(env, "java/lang/reflect/Field");
        jmethodID modifiers = (*env)->GetMethodID(env, fc, "getModifiers", "()I");
        for (jint i = 0; i < (*env)->GetArrayLength(env, fields); i++) {
            jobject field = (*env)->GetObjectArrayElement(env, fields, i);
            jclass t = call(env, field, "java/lang/reflect/Field", "getType", "()Ljava/lang/Class;");
            jfieldID f = (*env)->FromReflectedField(env, field);
            /* static and synthetic fields are no part of a structure */
            if (!((*env)->CallIntMethod(env, field, modifiers) & 0x1008)) {
                className(env, t, name, sizeof name);
                char p = letter(name);
                jobject v = p ? NULL : (*env)->GetObjectField(env, o, f);
                if (p)
                    primitive(env, o, f, NULL, 0, p, b);
                else if (!v && name[0] != '[')
                    (*env)->SetObjectField(env, o, f, v = make(env, t));
                if (v)
                    walk(env, v, b);
                (*env)->DeleteLocalRef(env, v);
            }
            (*env)->DeleteLocalRef(env, t);
            (*env)->DeleteLocalRef(env, field);
        }
    }
    (*env)->PopLocalFrame(env, NULL);
}

/* reads o from buf at byte off, or with write writes it there */
static void move(JNIEnv *env, jbyteArray buf, jint off, jobject o, int write)
{
    if (!buf || !o)
        return;
    Buf b = {(*env)->GetByteArrayElements(env, buf, NULL), off, (*env)->GetArrayLength(env, buf), write};
    walk(env, o, &b);
    (*env)->ReleaseByteArrayElements(env, buf, b.data, write ? 0 : JNI_ABORT);
}

/* the bytes that o takes in the layout */
static jint size(JNIEnv *env, jobject o)
{
    Buf b = {NULL, 0, INT_MAX, 1};
    walk(env, o, &b);
    return b.at;
}

/* the buffer's first int, returned; what follows it is read into rest unless that is NULL */
static jint first(JNIEnv *env, jbyteArray buf, jobject rest)
{
    jlong v = 0;
    Buf b = {(*env)->GetByteArrayElements(env, buf, NULL), 0, (*env)->GetArrayLength(env, buf), 0};
    slot(&b, &v);
    if (rest)
        walk(env, rest, &b);
    (*env)->ReleaseByteArrayElements(env, buf, b.data, JNI_ABORT);
    return (jint)v;
}

/* the bytes that element i of a takes in the layout */
static jint elementSize(JNIEnv *env, jobjectArray a, jint i)
{
    jobject e = (*env)->GetObjectArrayElement(env, a, i);
    jint n = size(env, e);
    (*env)->DeleteLocalRef(env, e);
    return n;
}

FN(jint, DahuaEncryptInit)(JNIEnv *env, jclass c) { return 0; }

FN(jint, DahuaMacValidate)(JNIEnv *env, jclass c, jstring mac) { return 0; }

FN(jint, DahuaAuthorizationCheck)(JNIEnv *env, jclass c, jstring clientAuth, jstring serverAuth, jstring verify)
{
    return 0;
}

FN(jint, getEncodeCap)(JNIEnv *env, jclass c, jbyteArray buffer) { return first(env, buffer, NULL); }

FN(jobjectArray, getAssiOption)(JNIEnv *env, jclass c, jbyteArray in, jint offset, jint streamNum)
{
    jobjectArray a = array(env, "ClassEncodeOption", streamNum);
    move(env, in, offset, a, 0);
    return a;
}

/* the callers pass the index of the option to write third */
FN(void, setAssiOption)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint index)
{
    jobject o = (*env)->GetObjectArrayElement(env, config, index);
    move(env, out, index * size(env, o), o, 1);
}

FN(jint, getVideoStandard)(JNIEnv *env, jclass c, jbyteArray buffer, jint offset) { return 0; }

FN(jobjectArray, getPreCapture)(JNIEnv *env, jclass c, jbyteArray buffer, jint channelNum)
{
    jobjectArray a = array(env, "ClassPrevideoCapture", channelNum);
    move(env, buffer, 0, a, 0);
    return a;
}

FN(jobject, getWorkSheet)(JNIEnv *env, jclass c, jbyteArray in)
{
    jobject o = object(env, "CONFIG_WORKSHEET");
    move(env, in, 0, o, 0);
    return o;
}

/* the worksheet's number, then the 42 sections given, day by day */
FN(void, setWorkSheet)(JNIEnv *env, jclass c, jbyteArray buffer, jobject config, jobjectArray sections)
{
    move(env, buffer, 0, config, 1);
    move(env, buffer, 4, sections, 1);
}

/* the callers pass year, month, day, hour, minute and second */
FN(void, getDHTIMEBuffer)(JNIEnv *env, jclass c, jbyteArray out, jint year, jint month, jint day, jint hour,
                          jint minute, jint second)
{
    jint t[1] = {second | minute << 6 | hour << 12 | day << 17 | month << 22 | (year - 2000) << 26};
    jintArray a = (*env)->NewIntArray(env, 1);
    (*env)->SetIntArrayRegion(env, a, 0, 1, t);
    move(env, out, 0, a, 1);
}

FN(void, getDHTIMEBuffer2)(JNIEnv *env, jclass c, jbyteArray in, jint offset, jint inByte, jint beginHour,
                           jint beginMin, jint endHour, jint endMin) {}

/* the callers pass the channel count second and the buffer's length third */
FN(jobjectArray, getMotionEvent)(JNIEnv *env, jclass c, jbyteArray in, jint channelNum, jint length)
{
    jobjectArray a = array(env, "CONFIG_MOTIONDETECT", channelNum);
    move(env, in, 0, a, 0);
    return a;
}

FN(void, setMotionEvent)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint channelNum, jint length)
{
    move(env, out, 0, config, 1);
}

FN(jobjectArray, getConfigColor)(JNIEnv *env, jclass c, jbyteArray in, jint offset, jint channelNum)
{
    return array(env, "CONFIG_COLOR", channelNum);
}

FN(void, setConfigColor)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint channelNum) {}

/* no disk is read from the buffer */
FN(jobjectArray, getDiskState)(JNIEnv *env, jclass c, jbyteArray in, jint length)
{
    return array(env, "ClassDevDiskState", 0);
}

FN(jobject, getDevDspCap)(JNIEnv *env, jclass c, jbyteArray in, jint length)
{
    jobject o = object(env, "ClassDevDspCap");
    move(env, in, 0, o, 0);
    return o;
}

FN(jobject, getRecordEnable)(JNIEnv *env, jclass c, jbyteArray in, jint length)
{
    jobject o = object(env, "RecordEnable");
    move(env, in, 0, o, 0);
    return o;
}

FN(void, getDirInfo)(JNIEnv *env, jclass c, jbyteArray in, jint count, jint version, jobjectArray dirInfo)
{
    move(env, in, 0, dirInfo, 0);
}

FN(void, getDirInfo3)(JNIEnv *env, jclass c, jbyteArray in, jint count, jint version, jobjectArray dirInfo)
{
    move(env, in, 0, dirInfo, 0);
}

/* SN_DIRINFO2 and SN_DIRINFO3 (5, 6) share DIRINFO2's layout; other structs have none */
FN(jint, getStructSize)(JNIEnv *env, jclass c, jint version)
{
    return version == 5 || version == 6 ? size(env, object(env, "DIRINFO2")) : 0;
}

/* the stream mask, returned, then as many size masks as extNum holds */
FN(jint, getExtStream)(JNIEnv *env, jclass c, jbyteArray in, jintArray extNum) { return first(env, in, extNum); }

FN(jobjectArray, getAlarmEvent)(JNIEnv *env, jclass c, jbyteArray in, jint channelNum, jint length)
{
    jobjectArray a = array(env, "CONFIG_ALARM", channelNum);
    move(env, in, 0, a, 0);
    return a;
}

FN(void, setAlarmEvent)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint channelNum, jint length)
{
    move(env, out, 0, config, 1);
}

/* the callers pass the channel count, then the channel whose structure is read or written */
FN(jobject, getCoverEvent)(JNIEnv *env, jclass c, jbyteArray in, jint channelNum, jint channel)
{
    jobject o = object(env, "CONFIG_BLINDDETECT");
    move(env, in, channel * size(env, o), o, 0);
    return o;
}

FN(void, setCoverEvent)(JNIEnv *env, jclass c, jbyteArray out, jobject config, jint channelNum, jint channel)
{
    move(env, out, channel * size(env, config), config, 1);
}

/* the caller's formats (already made) filled in order; returns how many the buffer holds */
FN(jint, getTalkFormat)(JNIEnv *env, jclass c, jbyteArray in, jint talkType, jint talkNum, jobjectArray formats, jint capacity)
{
    if (!formats || talkNum > capacity || talkNum <= 0)
        return 0;
    move(env, in, 0, formats, 0);
    jint n = (*env)->GetArrayLength(env, in) / elementSize(env, formats, 0);
    return n < talkNum ? n : talkNum;
}
