/*
 * tnn_wrapper.c - plain stand-in for the app's native pose/gesture detector
 * library "libtnn_wrapper" (the real one runs TNN neural-network models).
 * This one has no model and fetches nothing; it does simple pixel work.
 *
 * init:   checks that root+name+".tnnproto" and root+name+".tnnmodel" exist
 *         and are readable for both model names; on success remembers that
 *         it is initialised, otherwise throws IllegalStateException.
 * detect: reads the Bitmap's ARGB pixels through the Java Bitmap API and
 *         finds one marker colour per gesture label (0 yellow, 1 red,
 *         2 green, 3 blue, 4 magenta, 5 cyan; per-channel tolerance 40,
 *         alpha >= 128, at least 16 pixels). score = pixel count / bbox area,
 *         one keypoint at the centroid, then non-maximum suppression.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NLABELS 6
#define TOL 40
#define MIN_PIXELS 16

static const unsigned int markers[NLABELS] = {
    0xFFFF00u, 0xFF0000u, 0x00FF00u, 0x0000FFu, 0xFF00FFu, 0x00FFFFu };

static int initialised; /* the only global state */

typedef struct { float x1, y1, x2, y2, score, cx, cy; int label; } Det;

static void throw_ise(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (c) { (*env)->ThrowNew(env, c, msg); (*env)->DeleteLocalRef(env, c); }
}

/* Returns 1 if root+name+ext can be opened for reading; else throws, returns 0. */
static int check_file(JNIEnv *env, const char *root, const char *name, const char *ext) {
    size_t n = strlen(root) + strlen(name) + strlen(ext) + 1;
    char *path = malloc(n), msg[512];
    FILE *f;
    if (!path) { throw_ise(env, "out of memory"); return 0; }
    snprintf(path, n, "%s%s%s", root, name, ext);
    f = fopen(path, "rb");
    if (f) { fclose(f); free(path); return 1; }
    snprintf(msg, sizeof msg, "missing model file: %s", path);
    free(path);
    throw_ise(env, msg);
    return 0;
}

JNIEXPORT void JNICALL Java_cn_welteto_epoint_model_Detector_init(JNIEnv *env, jobject self,
        jstring detsModel, jstring poseModel, jstring root, jint modelType, jint numThread,
        jboolean useGPU) {
    /* modelType, numThread and useGPU are accepted and ignored here. */
    const char *d = NULL, *p = NULL, *r = NULL;
    int ok = 0;
    (void)self; (void)modelType; (void)numThread; (void)useGPU;
    initialised = 0;
    if (!detsModel || !poseModel || !root) { throw_ise(env, "null model path"); return; }
    d = (*env)->GetStringUTFChars(env, detsModel, NULL);
    p = d ? (*env)->GetStringUTFChars(env, poseModel, NULL) : NULL;
    r = p ? (*env)->GetStringUTFChars(env, root, NULL) : NULL;
    if (r)
        ok = check_file(env, r, d, ".tnnproto") && check_file(env, r, d, ".tnnmodel") &&
             check_file(env, r, p, ".tnnproto") && check_file(env, r, p, ".tnnmodel");
    if (r) (*env)->ReleaseStringUTFChars(env, root, r);
    if (p) (*env)->ReleaseStringUTFChars(env, poseModel, p);
    if (d) (*env)->ReleaseStringUTFChars(env, detsModel, d);
    initialised = ok;
}

static int near(unsigned int a, unsigned int b) {
    int d = (int)(a & 0xFFu) - (int)(b & 0xFFu);
    return d >= -TOL && d <= TOL;
}

static float iou(const Det *a, const Det *b) {
    float w = (a->x2 < b->x2 ? a->x2 : b->x2) - (a->x1 > b->x1 ? a->x1 : b->x1);
    float h = (a->y2 < b->y2 ? a->y2 : b->y2) - (a->y1 > b->y1 ? a->y1 : b->y1);
    float inter = (w > 0 && h > 0) ? w * h : 0.0f;
    float uni = (a->x2 - a->x1) * (a->y2 - a->y1) + (b->x2 - b->x1) * (b->y2 - b->y1) - inter;
    return uni > 0 ? inter / uni : 0.0f;
}

JNIEXPORT jobjectArray JNICALL Java_cn_welteto_epoint_model_Detector_detect(JNIEnv *env,
        jobject self, jobject bitmap, jfloat scoreThresh, jfloat iouThresh, jfloat poseThresh) {
    long long cnt[NLABELS] = {0}, sx[NLABELS] = {0}, sy[NLABELS] = {0};
    int minx[NLABELS], miny[NLABELS], maxx[NLABELS], maxy[NLABELS];
    Det det[NLABELS], kept[NLABELS];
    int ndet = 0, nkept = 0, i, j, k, x, y, w = 0, h = 0;
    jclass fi; jmethodID ctor; jobjectArray out;
    (void)self;
    if (!initialised) { throw_ise(env, "Detector.init has not loaded the models"); return NULL; }
    if (bitmap) {
        jclass bc = (*env)->GetObjectClass(env, bitmap);
        jmethodID gw = (*env)->GetMethodID(env, bc, "getWidth", "()I");
        jmethodID gh = gw ? (*env)->GetMethodID(env, bc, "getHeight", "()I") : NULL;
        jmethodID gp = gh ? (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V") : NULL;
        if (gp) w = (*env)->CallIntMethod(env, bitmap, gw);
        if (gp && !(*env)->ExceptionCheck(env)) h = (*env)->CallIntMethod(env, bitmap, gh);
        if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, bc); return NULL; }
        for (i = 0; i < NLABELS; i++) { minx[i] = miny[i] = 0x7FFFFFFF; maxx[i] = maxy[i] = -1; }
        if (w > 0 && h > 0 && (long long)w * h <= 0x7FFFFFFF) {
            jintArray arr = (*env)->NewIntArray(env, w * h);
            jint *px = NULL;
            if (arr) (*env)->CallVoidMethod(env, bitmap, gp, arr, 0, w, 0, 0, w, h);
            if (arr && !(*env)->ExceptionCheck(env)) px = (*env)->GetIntArrayElements(env, arr, NULL);
            for (y = 0; px && y < h; y++)
                for (x = 0; x < w; x++) {
                    unsigned int v = (unsigned int)px[(long)y * w + x];
                    if ((v >> 24) < 128) continue;
                    for (k = 0; k < NLABELS; k++)
                        if (near(v >> 16, markers[k] >> 16) && near(v >> 8, markers[k] >> 8) &&
                            near(v, markers[k])) {
                            cnt[k]++; sx[k] += x; sy[k] += y;
                            if (x < minx[k]) minx[k] = x;
                            if (x > maxx[k]) maxx[k] = x;
                            if (y < miny[k]) miny[k] = y;
                            if (y > maxy[k]) maxy[k] = y;
                            break;
                        }
                }
            if (px) (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
            if (arr) (*env)->DeleteLocalRef(env, arr);
        }
        (*env)->DeleteLocalRef(env, bc);
        if ((*env)->ExceptionCheck(env)) return NULL;
    }
    for (k = 0; k < NLABELS; k++) {
        Det dt;
        if (cnt[k] < MIN_PIXELS) continue;
        dt.x1 = (float)minx[k]; dt.y1 = (float)miny[k];
        dt.x2 = (float)(maxx[k] + 1); dt.y2 = (float)(maxy[k] + 1);
        dt.score = (float)((double)cnt[k] /
                   ((double)(maxx[k] - minx[k] + 1) * (double)(maxy[k] - miny[k] + 1)));
        dt.cx = (float)((double)sx[k] / (double)cnt[k]);
        dt.cy = (float)((double)sy[k] / (double)cnt[k]);
        dt.label = k;
        if (dt.score < scoreThresh) continue;
        /* insertion sort: score descending, ties by lower label (labels arrive ascending) */
        for (j = ndet; j > 0 && det[j - 1].score < dt.score; j--) det[j] = det[j - 1];
        det[j] = dt; ndet++;
    }
    for (i = 0; i < ndet; i++) {
        for (j = 0; j < nkept && iou(&det[i], &kept[j]) <= iouThresh; j++) {}
        if (j == nkept) kept[nkept++] = det[i];
    }
    fi = (*env)->FindClass(env, "cn/welteto/epoint/model/FrameInfo");
    if (!fi) return NULL;
    ctor = (*env)->GetMethodID(env, fi, "<init>", "(FFFFFI[F)V");
    out = ctor ? (*env)->NewObjectArray(env, nkept, fi, NULL) : NULL;
    for (i = 0; out && i < nkept; i++) {
        const Det *d = &kept[i];
        jfloat kp[3];
        jsize nkp = d->score < poseThresh ? 0 : 3;
        jfloatArray ka = (*env)->NewFloatArray(env, nkp);
        jobject o;
        kp[0] = d->cx; kp[1] = d->cy; kp[2] = d->score;
        if (ka && nkp) (*env)->SetFloatArrayRegion(env, ka, 0, nkp, kp);
        o = ka ? (*env)->NewObject(env, fi, ctor, d->x1, d->y1, d->x2, d->y2, d->score,
                                   (jint)d->label, ka) : NULL;
        if (ka) (*env)->DeleteLocalRef(env, ka);
        if (!o) { (*env)->DeleteLocalRef(env, out); out = NULL; break; } /* exception pending */
        (*env)->SetObjectArrayElement(env, out, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    (*env)->DeleteLocalRef(env, fi);
    return out;
}
