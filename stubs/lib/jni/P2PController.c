/*
 * Stand-in for the renderer half of the AV core's native library libP2PController.so (not in the
 * tree; the P2P core's Java stand-in is com.vc.core.P2PController): com.vc.opengl.GLRender loads
 * it and draws the peer's video frames with it. This host has no media, so there are no frames
 * to draw: the renderer keeps the settings it is given and draws nothing. Built by the pom with
 * the host's gcc into target/native, which the tests put on java.library.path.
 */
#include <jni.h>

static jint width, height, rotation;
static jfloat contrast, saturation, brightness;

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_onPause(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_onResume(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_init(JNIEnv *env, jobject self, jint glVersion, jobject ref,
                                                        jint w, jint h) {
    (void) env; (void) self; (void) glVersion; (void) ref;
    width = w;
    height = h;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_Uninit(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    width = 0;
    height = 0;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_render(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_flush(JNIEnv *env, jobject self, jboolean draw) {
    (void) env; (void) self; (void) draw;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_setParam(JNIEnv *env, jobject self, jfloat c, jfloat s, jfloat b) {
    (void) env; (void) self;
    contrast = c;
    saturation = s;
    brightness = b;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_setRotation(JNIEnv *env, jobject self, jint r) {
    (void) env; (void) self;
    rotation = r;
}

JNIEXPORT void JNICALL Java_com_vc_opengl_GLRender_setDisplayMode(JNIEnv *env, jobject self, jint w, jint h,
                                                                  jboolean flipx, jboolean flipy) {
    (void) env; (void) self; (void) flipx; (void) flipy;
    width = w;
    height = h;
}
