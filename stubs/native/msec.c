/* Stand-in for the security SDK's native library libmsec (com.valvivik.MSecClient's natives; the
 * real library can't be had here). Built by gcc during the build (see pom.xml) into
 * target/native/libmsec.so. Plain behaviour: one handle per client, bodies and data transformed by
 * a key stream taken from the client's URL (each transform undoes itself), no URL set for
 * encryption, detection on. JNI names as `javac -h` gives them. */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>

#define FN(name) Java_com_valvivik_MSecClient__1##name
static int next_handle = 1;
static jboolean collection_pending = JNI_FALSE;
static const char MAGIC[4] = {'M', 'S', 'E', 'C'};

static unsigned int hash(JNIEnv *env, jstring s) { /* FNV-1a of the UTF-8 text */
    unsigned int h = 2166136261u;
    if (s == NULL) return h;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    for (const char *p = c; *p; p++) h = (h ^ (unsigned char) *p) * 16777619u;
    (*env)->ReleaseStringUTFChars(env, s, c);
    return h;
}

/* A copy of data, from offset on, XORed with a key stream seeded by seed, after a prefix. */
static jbyteArray xor_copy(JNIEnv *env, jbyteArray data, unsigned int seed, const char *prefix, int plen, int offset) {
    if (data == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, data) - offset;
    if (n < 0) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, n + plen);
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    memcpy(dst, prefix, plen);
    for (jsize i = 0; i < n; i++) {
        seed = seed * 1103515245u + 12345u;
        dst[plen + i] = (jbyte) (src[offset + i] ^ (seed >> 16));
    }
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return out;
}

/* --- per client --- */
JNIEXPORT jstring JNICALL FN(a94b0978a680f4acc5859ffa1f7454c89)(JNIEnv *env, jobject self, jstring url) { return url; }
JNIEXPORT jint JNICALL FN(b1dd8a292e668e7c9fee0683c4166bed6)(JNIEnv *env, jobject self, jstring url) { return next_handle++; }
JNIEXPORT jbyteArray JNICALL FN(0d68e46b15b70cc898057065f18e82814)(JNIEnv *env, jobject self, jint h, jstring url, jbyteArray body) { return xor_copy(env, body, hash(env, url), "", 0, 0); }
JNIEXPORT jbyteArray JNICALL FN(9f662cb4c27df847580faf733d1d52373)(JNIEnv *env, jobject self, jint h, jstring url, jbyteArray body) { return xor_copy(env, body, hash(env, url), "", 0, 0); }
JNIEXPORT jbyteArray JNICALL FN(f1d9b85431c7dda2d6d8dd442845dbf92)(JNIEnv *env, jobject self, jint h, jstring url, jbyteArray data) { return xor_copy(env, data, hash(env, url) ^ 0x5a5a5a5au, "", 0, 0); }
JNIEXPORT jbyteArray JNICALL FN(5a18f08bb60d9c3ad9c3af6aa159f4811)(JNIEnv *env, jobject self, jint h, jstring url, jbyteArray data) { return xor_copy(env, data, hash(env, url) ^ 0x5a5a5a5au, "", 0, 0); }
JNIEXPORT jint JNICALL FN(c13684976802d54ad16092dac542b2b18)(JNIEnv *env, jobject self, jint h, jstring header, jstring url) {
    return (*env)->GetStringUTFLength(env, header) > 0 ? 0 : 1;
}
JNIEXPORT jstring JNICALL FN(4848281c9c9e8aa056f5c3a6e71b8d107)(JNIEnv *env, jobject self, jint h, jint flags, jstring url) {
    char token[32];
    snprintf(token, sizeof token, "%08x%04x%02x", hash(env, url), (unsigned) h & 0xffff, (unsigned) flags & 0xff);
    return (*env)->NewStringUTF(env, token);
}

/* --- whole SDK --- */
JNIEXPORT jboolean JNICALL FN(55b92596c5f584e3aa6033d9cfb4775e21)(JNIEnv *env, jclass c, jstring url) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL FN(bc00f362ccf47b8463be449fcfc754c119)(JNIEnv *env, jclass c, jstring path) {
    if (path == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    jboolean ok = access(p, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok;
}
JNIEXPORT jstring JNICALL FN(f6ed86bfa9a73a4080ae65fbe83400ed17)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "msec_token"); }
JNIEXPORT jstring JNICALL FN(1bceabd4b927f39157b6ea376302566920)(JNIEnv *env, jclass c, jstring token) { return token; }
JNIEXPORT jstring JNICALL FN(31db1460c47eb1097e1664a6271aeea513)(JNIEnv *env, jclass c, jstring value) { return value; }
JNIEXPORT jstring JNICALL FN(4c2b767ab07262562cc3e836cf75e39d10)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL FN(e2948f8c3e13c4bdd64c5d17bd0931ae27)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "msec stand-in 1.0"); }
JNIEXPORT void JNICALL FN(44bc8dda310bb3a0abe8c5ffde51d7b023)(JNIEnv *env, jclass c, jobject o) { }
JNIEXPORT jboolean JNICALL FN(e559e087170be44ef356a58ab7fc5c885)(JNIEnv *env, jclass c) { return JNI_TRUE; }
JNIEXPORT jbyteArray JNICALL FN(13206a7aa8bdb3769007e456125822d828)(JNIEnv *env, jclass c, jbyteArray data) { return xor_copy(env, data, 0x4d534543u, MAGIC, 4, 0); }
JNIEXPORT jboolean JNICALL FN(fa17592624411fdb7b9c4eb4f2874c5e22)(JNIEnv *env, jclass c, jbyteArray data) {
    jbyte head[4];
    if (data == NULL || (*env)->GetArrayLength(env, data) < 4) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, data, 0, 4, head);
    return memcmp(head, MAGIC, 4) == 0;
}
JNIEXPORT jstring JNICALL FN(477c78c7c5d15a488613721f5b7eaa2618)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "msec"); }
JNIEXPORT jobject JNICALL FN(acef0ea117107513fbacf5eea541cdf829)(JNIEnv *env, jclass c, jobject context, jclass cls) {
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return init == NULL ? NULL : (*env)->NewObject(env, cls, init); /* else NoSuchMethodError is thrown */
}
JNIEXPORT jstring JNICALL FN(8adaa3d1c1edcbfa3935b85fa6d5111f15)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL FN(4dbaf324546b9ba7c64b60f1430f521b0)(JNIEnv *env, jclass c) { return JNI_TRUE; }
JNIEXPORT void JNICALL FN(62681806055ac60644b9c297e82d351d25)(JNIEnv *env, jclass c, jstring k1, jstring k2) { }
JNIEXPORT void JNICALL FN(81885398449187e5a8fded7d3b5b075426)(JNIEnv *env, jclass c, jboolean pending) { collection_pending = pending; }
JNIEXPORT jbyteArray JNICALL FN(c22731224aa115eeb3415aa539062d7216)(JNIEnv *env, jclass c, jbyteArray data) {
    jboolean special = FN(fa17592624411fdb7b9c4eb4f2874c5e22)(env, c, data); /* undoes protectHtmlData */
    return special ? xor_copy(env, data, 0x4d534543u, "", 0, 4) : data;
}
JNIEXPORT jstring JNICALL FN(cc568b959d13b70dceeb5398b5bdd3ba12)(JNIEnv *env, jclass c, jstring in, jint type) { return in; }
JNIEXPORT jint JNICALL FN(5c5090c5d8b7140582669ef6c831681611)(JNIEnv *env, jclass c, jstring in, jstring method) { return collection_pending ? 1 : 0; }
JNIEXPORT jstring JNICALL FN(f5fb1dda94f4119022b27eb202f2474c14)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
