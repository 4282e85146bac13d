/* Stand-in for the native StarSDKJNI library: sign and sign2 only. */
#include <jni.h>
#include <stdint.h>
#include <string.h>

/* SHA-256 over a message given in two parts. */
static const uint32_t K[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void block(uint32_t h[8], const unsigned char *p) {
	uint32_t w[64], a[8], t1, t2;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
	for (i = 16; i < 64; i++)
		w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 7]
			+ (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
	memcpy(a, h, sizeof a);
	for (i = 0; i < 64; i++) {
		t1 = a[7] + (ROR(a[4], 6) ^ ROR(a[4], 11) ^ ROR(a[4], 25)) + ((a[4] & a[5]) ^ (~a[4] & a[6])) + K[i] + w[i];
		t2 = (ROR(a[0], 2) ^ ROR(a[0], 13) ^ ROR(a[0], 22)) + ((a[0] & a[1]) ^ (a[0] & a[2]) ^ (a[1] & a[2]));
		memmove(a + 1, a, 7 * sizeof a[0]);
		a[4] += t1;
		a[0] = t1 + t2;
	}
	for (i = 0; i < 8; i++)
		h[i] += a[i];
}

static void sha256_hex(const unsigned char *m1, size_t n1, const unsigned char *m2, size_t n2, char out[65]) {
	uint32_t h[8] = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
	unsigned char buf[64];
	size_t fill = 0, i, total = n1 + n2;
	uint64_t bits = (uint64_t) total * 8;
	for (i = 0; i < total; i++) {
		buf[fill++] = i < n1 ? m1[i] : m2[i - n1];
		if (fill == 64) { block(h, buf); fill = 0; }
	}
	buf[fill++] = 0x80;
	if (fill > 56) { memset(buf + fill, 0, 64 - fill); block(h, buf); fill = 0; }
	memset(buf + fill, 0, 56 - fill);
	for (i = 0; i < 8; i++)
		buf[56 + i] = (unsigned char) (bits >> (56 - 8 * i));
	block(h, buf);
	for (i = 0; i < 32; i++) {
		static const char hex[] = "0123456789abcdef";
		unsigned char b = (unsigned char) (h[i / 4] >> (24 - 8 * (i % 4)));
		out[2 * i] = hex[b >> 4];
		out[2 * i + 1] = hex[b & 15];
	}
	out[64] = 0;
}

/* Digest of the key part followed by the UTF-8 input. */
static jstring sign_with(JNIEnv *env, const unsigned char *key, size_t keylen, jstring in) {
	char out[65];
	const char *s = (*env)->GetStringUTFChars(env, in, NULL);
	sha256_hex(key, keylen, (const unsigned char *) s, strlen(s), out);
	(*env)->ReleaseStringUTFChars(env, in, s);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_melvovo_so_StarSDKJni_sign(JNIEnv *env, jobject self, jobject context, jbyteArray sb, jstring in) {
	jsize n = (*env)->GetArrayLength(env, sb);
	jbyte *key = (*env)->GetByteArrayElements(env, sb, NULL);
	jstring r = sign_with(env, (const unsigned char *) key, (size_t) n, in);
	(*env)->ReleaseByteArrayElements(env, sb, key, JNI_ABORT);
	return r;
}

JNIEXPORT jstring JNICALL Java_com_melvovo_so_StarSDKJni_sign2(JNIEnv *env, jobject self, jobject context, jstring in) {
	jclass cls = (*env)->GetObjectClass(env, context);
	jmethodID mid = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
	jstring pkg = (jstring) (*env)->CallObjectMethod(env, context, mid);
	const char *p = (*env)->GetStringUTFChars(env, pkg, NULL);
	jstring r = sign_with(env, (const unsigned char *) p, strlen(p), in);
	(*env)->ReleaseStringUTFChars(env, pkg, p);
	return r;
}
