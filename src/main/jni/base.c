/*
 * 原生库 base：NetWorkHelper 的 nativeKey / log / log1。
 * log 把文本的 UTF-8 字节与密钥逐字节异或后做 Base64；log1 反向解码，
 * 输入为 null、不是 Base64 或解出的不是合法 UTF-8 时返回 null。
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "c4lb3t0r";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void xor_key(unsigned char *data, size_t len) {
    size_t k = strlen(KEY);
    for (size_t i = 0; i < len; i++) {
        data[i] ^= (unsigned char) KEY[i % k];
    }
}

/* UTF-16 -> UTF-8; out needs 3 bytes per unit */
static size_t to_utf8(const jchar *s, jsize n, unsigned char *out) {
    size_t o = 0;
    for (jsize i = 0; i < n; i++) {
        unsigned int c = s[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && s[i + 1] >= 0xDC00 && s[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (s[++i] - 0xDC00);
        }
        if (c < 0x80) {
            out[o++] = (unsigned char) c;
        } else if (c < 0x800) {
            out[o++] = (unsigned char) (0xC0 | (c >> 6));
            out[o++] = (unsigned char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            out[o++] = (unsigned char) (0xE0 | (c >> 12));
            out[o++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
            out[o++] = (unsigned char) (0x80 | (c & 0x3F));
        } else {
            out[o++] = (unsigned char) (0xF0 | (c >> 18));
            out[o++] = (unsigned char) (0x80 | ((c >> 12) & 0x3F));
            out[o++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
            out[o++] = (unsigned char) (0x80 | (c & 0x3F));
        }
    }
    return o;
}

/* UTF-8 -> UTF-16; -1 when the bytes are not valid UTF-8 */
static jsize from_utf8(const unsigned char *s, size_t n, jchar *out) {
    jsize o = 0;
    size_t i = 0;
    while (i < n) {
        unsigned int c = s[i], more, min;
        if (c < 0x80) { more = 0; min = 0; }
        else if ((c & 0xE0) == 0xC0) { c &= 0x1F; more = 1; min = 0x80; }
        else if ((c & 0xF0) == 0xE0) { c &= 0x0F; more = 2; min = 0x800; }
        else if ((c & 0xF8) == 0xF0) { c &= 0x07; more = 3; min = 0x10000; }
        else return -1;
        if (i + more >= n) return -1;
        for (unsigned int j = 1; j <= more; j++) {
            if ((s[i + j] & 0xC0) != 0x80) return -1;
            c = (c << 6) | (s[i + j] & 0x3F);
        }
        if (c < min || c > 0x10FFFF || (c >= 0xD800 && c <= 0xDFFF)) return -1;
        if (c >= 0x10000) {
            c -= 0x10000;
            out[o++] = (jchar) (0xD800 + (c >> 10));
            out[o++] = (jchar) (0xDC00 + (c & 0x3FF));
        } else {
            out[o++] = (jchar) c;
        }
        i += more + 1;
    }
    return o;
}

static int b64_value(char c) {
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

JNIEXPORT jstring JNICALL Java_com_calbetor_lib_base_NetWorkHelper_nativeKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jstring JNICALL Java_com_calbetor_lib_base_NetWorkHelper_log(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetStringLength(env, text);
    const jchar *chars = (*env)->GetStringChars(env, text, NULL);
    unsigned char *bytes = malloc((size_t) n * 3 + 1);
    size_t len = to_utf8(chars, n, bytes);
    (*env)->ReleaseStringChars(env, text, chars);
    xor_key(bytes, len);

    char *out = malloc((len + 2) / 3 * 4 + 1);
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        unsigned int v = bytes[i] << 16;
        if (i + 1 < len) v |= bytes[i + 1] << 8;
        if (i + 2 < len) v |= bytes[i + 2];
        out[o++] = B64[(v >> 18) & 0x3F];
        out[o++] = B64[(v >> 12) & 0x3F];
        out[o++] = i + 1 < len ? B64[(v >> 6) & 0x3F] : '=';
        out[o++] = i + 2 < len ? B64[v & 0x3F] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(bytes);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_calbetor_lib_base_NetWorkHelper_log1(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) {
        return NULL;
    }
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t n = strlen(in);
    jstring result = NULL;
    unsigned char *bytes = malloc(n / 4 * 3 + 1);
    jchar *chars = malloc((n / 4 * 3 + 1) * sizeof(jchar));
    size_t len = 0;
    int ok = n % 4 == 0;
    for (size_t i = 0; ok && i < n; i += 4) {
        int a = b64_value(in[i]), b = b64_value(in[i + 1]);
        int c = in[i + 2] == '=' && i + 4 == n ? 0 : b64_value(in[i + 2]);
        int d = in[i + 3] == '=' && i + 4 == n ? 0 : b64_value(in[i + 3]);
        if (a < 0 || b < 0 || c < 0 || d < 0 || (in[i + 2] == '=' && in[i + 3] != '=')) {
            ok = 0;
            break;
        }
        unsigned int v = (a << 18) | (b << 12) | (c << 6) | d;
        bytes[len++] = (unsigned char) (v >> 16);
        if (in[i + 2] != '=') bytes[len++] = (unsigned char) (v >> 8);
        if (in[i + 3] != '=') bytes[len++] = (unsigned char) v;
    }
    (*env)->ReleaseStringUTFChars(env, text, in);
    if (ok) {
        xor_key(bytes, len);
        jsize count = from_utf8(bytes, len, chars);
        if (count >= 0) {
            result = (*env)->NewString(env, chars, count);
        }
    }
    free(bytes);
    free(chars);
    return result;
}
