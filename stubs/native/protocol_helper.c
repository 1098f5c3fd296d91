/*
 * Stand-in for the camera SDK's native protocol helper (libNativeProtocolHelper), which
 * com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper loads. It knows no device layout
 * but two plain ones of its own: a record search reply holds one DIRINFO2 per record and a talk
 * format reply one AV_Audio_Format per format, each as its Java fields in declaration order,
 * every field a 32-bit little-endian int. The encryption init succeeds. The MAC and authorization checks behind the login's piracy check
 * always refuse. Getters return classstruct objects with default values, and arrays of them with
 * the length asked for (the channel count where the callers pass it). Nested structs and arrays
 * the Java constructors leave empty get defaults too. Setters leave the buffer as it is, and the
 * other getters of numbers return 0.
 */
#include <jni.h>
#include <stdio.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_mm_android_avnetsdk_protocolstack_NativeProtocolHelper_##name
#define PKG "com/mm/android/avnetsdk/protocolstack/classstruct/"

typedef void Fill(JNIEnv *env, jobject o);

static jclass find(JNIEnv *env, const char *name)
{
    char s[128];
    snprintf(s, sizeof s, PKG "%s", name);
    return (*env)->FindClass(env, s);
}

/* o, or a new object of class name when o is NULL, with fill applied */
static jobject object(JNIEnv *env, jobject o, const char *name, Fill *fill)
{
    if (!o) {
        jclass c = find(env, name);
        if (!c)
            return NULL;
        o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
        (*env)->DeleteLocalRef(env, c);
    }
    if (o && fill)
        fill(env, o);
    return o;
}

/* a, or a new array of n when a is NULL, each element made and filled as by object() */
static jobjectArray array(JNIEnv *env, jobjectArray a, const char *name, jint n, Fill *fill)
{
    if (!a) {
        jclass c = find(env, name);
        if (!c)
            return NULL;
        a = (*env)->NewObjectArray(env, n, c, NULL);
        (*env)->DeleteLocalRef(env, c);
    }
    for (jint i = 0; a && i < (*env)->GetArrayLength(env, a) && !(*env)->ExceptionCheck(env); i++) {
        jobject e = object(env, (*env)->GetObjectArrayElement(env, a, i), name, fill);
        (*env)->SetObjectArrayElement(env, a, i, e);
        (*env)->DeleteLocalRef(env, e);
    }
    return a;
}

/* o's field of class name, or with n >= 0 of an array of n of them, made and filled as above */
static void field(JNIEnv *env, jobject o, const char *fieldName, const char *name, jint n, Fill *fill)
{
    char sig[128];
    snprintf(sig, sizeof sig, "%sL" PKG "%s;", n < 0 ? "" : "[", name);
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, fieldName, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!f)
        return;
    jobject v = (*env)->GetObjectField(env, o, f);
    v = n < 0 ? object(env, v, name, fill) : array(env, v, name, n, fill);
    if (v)
        (*env)->SetObjectField(env, o, f, v);
    (*env)->DeleteLocalRef(env, v);
}

/* as many PTZ links as the Java side always builds (N_SYS_CH) */
static void handler(JNIEnv *env, jobject o) { field(env, o, "PtzLink", "PTZ_LINK", 16, NULL); }

static void withHandler(JNIEnv *env, jobject o) { field(env, o, "hEvent", "EVENT_HANDLER", -1, handler); }

/* 7 days of 6 sections, as the schedule converters read them */
static void day(JNIEnv *env, jobject o) { field(env, o, "timesection", "TIMESECTION", 6, NULL); }

static void week(JNIEnv *env, jobject o) { field(env, o, "tsSchedule", "WEEKSECTION", 7, day); }

FN(jint, DahuaEncryptInit)(JNIEnv *env, jclass c) { return 0; }

FN(jint, DahuaMacValidate)(JNIEnv *env, jclass c, jstring mac) { return 0; }

FN(jint, DahuaAuthorizationCheck)(JNIEnv *env, jclass c, jstring clientAuth, jstring serverAuth, jstring verify)
{
    return 0;
}

FN(jint, getEncodeCap)(JNIEnv *env, jclass c, jbyteArray buffer) { return 0; }

FN(jobjectArray, getAssiOption)(JNIEnv *env, jclass c, jbyteArray in, jint offset, jint streamNum)
{
    return array(env, NULL, "ClassEncodeOption", streamNum, NULL);
}

FN(void, setAssiOption)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint streamNum) {}

FN(jint, getVideoStandard)(JNIEnv *env, jclass c, jbyteArray buffer, jint offset) { return 0; }

FN(jobjectArray, getPreCapture)(JNIEnv *env, jclass c, jbyteArray buffer, jint channelNum)
{
    return array(env, NULL, "ClassPrevideoCapture", channelNum, NULL);
}

FN(jobject, getWorkSheet)(JNIEnv *env, jclass c, jbyteArray in) { return object(env, NULL, "CONFIG_WORKSHEET", week); }

FN(void, setWorkSheet)(JNIEnv *env, jclass c, jbyteArray buffer, jobject config, jobjectArray sections) {}

FN(void, getDHTIMEBuffer)(JNIEnv *env, jclass c, jbyteArray out, jint offset, jint beginHour, jint beginMin,
                          jint endHour, jint endMin, jint inCol) {}

FN(void, getDHTIMEBuffer2)(JNIEnv *env, jclass c, jbyteArray in, jint offset, jint inByte, jint beginHour,
                           jint beginMin, jint endHour, jint endMin) {}

/* the callers pass the channel count second and the buffer's length third */
FN(jobjectArray, getMotionEvent)(JNIEnv *env, jclass c, jbyteArray in, jint channelNum, jint length)
{
    return array(env, NULL, "CONFIG_MOTIONDETECT", channelNum, withHandler);
}

FN(void, setMotionEvent)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint channelNum, jint length) {}

FN(jobjectArray, getConfigColor)(JNIEnv *env, jclass c, jbyteArray in, jint offset, jint channelNum)
{
    return array(env, NULL, "CONFIG_COLOR", channelNum, NULL);
}

FN(void, setConfigColor)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint channelNum) {}

/* no disk is read from the buffer */
FN(jobjectArray, getDiskState)(JNIEnv *env, jclass c, jbyteArray in, jint length)
{
    return array(env, NULL, "ClassDevDiskState", 0, NULL);
}

FN(jobject, getDevDspCap)(JNIEnv *env, jclass c, jbyteArray in, jint length) { return object(env, NULL, "ClassDevDspCap", NULL); }

FN(jobject, getRecordEnable)(JNIEnv *env, jclass c, jbyteArray in, jint length) { return object(env, NULL, "RecordEnable", NULL); }

static const char *DIRINFO2_FIELDS[] = {"nSYear", "nSMonth", "nSDay", "nSHour", "nSMin", "nSSec", "nEYear", "nEMonth",
    "nEDay", "nEHour", "nEMin", "nESec", "nFileSize", "nStartCluster", "nDriveNo", "HInt", "RecType", "nAudioOrVideo",
    "nCardNo", "alarm", "ImportantRecID"};
#define N_DIRINFO2 (sizeof DIRINFO2_FIELDS / sizeof *DIRINFO2_FIELDS)

/* sets o's int (or byte) fields named in fields from the little-endian ints at b */
static void readFields(JNIEnv *env, jobject o, const char **fields, int n, const unsigned char *b)
{
    jclass c = (*env)->GetObjectClass(env, o);
    for (int i = 0; i < n; i++, b += 4) {
        jint v = b[0] | b[1] << 8 | b[2] << 16 | (jint)b[3] << 24;
        jfieldID f = (*env)->GetFieldID(env, c, fields[i], "I");
        if (f) {
            (*env)->SetIntField(env, o, f, v);
        } else {
            (*env)->ExceptionClear(env);
            (*env)->SetByteField(env, o, (*env)->GetFieldID(env, c, fields[i], "B"), (jbyte)v);
        }
    }
    (*env)->DeleteLocalRef(env, c);
}

/* fills up to count elements of out (made where empty, if name is given) from records of n fields
   each; returns how many */
static jint readArray(JNIEnv *env, jbyteArray in, jint count, jobjectArray out, const char *name, const char **fields, int n)
{
    jsize len = (*env)->GetArrayLength(env, in);
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    jint i;
    if (name)
        array(env, out, name, 0, NULL);
    for (i = 0; i < count && i < (*env)->GetArrayLength(env, out) && 4 * n * (i + 1) <= len; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, out, i);
        readFields(env, o, fields, n, (unsigned char *)b + 4 * n * i);
        (*env)->DeleteLocalRef(env, o);
    }
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    return i;
}

FN(void, getDirInfo)(JNIEnv *env, jclass c, jbyteArray in, jint count, jint version, jobjectArray dirInfo)
{
    if (dirInfo)
        readArray(env, in, count, dirInfo, "DIRINFO2", DIRINFO2_FIELDS, N_DIRINFO2);
}

FN(void, getDirInfo3)(JNIEnv *env, jclass c, jbyteArray in, jint count, jint version, jobjectArray dirInfo)
{
    if (dirInfo)
        readArray(env, in, count, dirInfo, "DIRINFO2", DIRINFO2_FIELDS, N_DIRINFO2);
}

/* SN_DIRINFO2 and SN_DIRINFO3 (5, 6) share the layout above; other structs have none */
FN(jint, getStructSize)(JNIEnv *env, jclass c, jint version) { return version == 5 || version == 6 ? 4 * N_DIRINFO2 : 0; }

/* no extra stream: the mask stays as it is */
FN(jint, getExtStream)(JNIEnv *env, jclass c, jbyteArray in, jintArray extNum) { return 0; }

FN(jobjectArray, getAlarmEvent)(JNIEnv *env, jclass c, jbyteArray in, jint channelNum, jint length)
{
    return array(env, NULL, "CONFIG_ALARM", channelNum, withHandler);
}

FN(void, setAlarmEvent)(JNIEnv *env, jclass c, jbyteArray out, jobjectArray config, jint channelNum, jint length) {}

FN(jobject, getCoverEvent)(JNIEnv *env, jclass c, jbyteArray in, jint channelNum, jint channel)
{
    return object(env, NULL, "CONFIG_BLINDDETECT", withHandler);
}

FN(void, setCoverEvent)(JNIEnv *env, jclass c, jbyteArray out, jobject config, jint channelNum, jint channel) {}

static const char *TALK_FIELDS[] = {"nEncodeType", "nSamplesPerSecond", "nBitsPerSample"};

/* the caller's formats (already made) filled in order; returns how many */
FN(jint, getTalkFormat)(JNIEnv *env, jclass c, jbyteArray in, jint talkType, jint talkNum, jobjectArray formats, jint size)
{
    if (!formats || talkNum > size)
        return 0;
    return readArray(env, in, talkNum, formats, NULL, TALK_FIELDS, 3);
}
