/*
 * Stand-in for the app's native library libSignatureVerification.so, which is not in the tree and
 * cannot be had: it checks the APK's signing certificate against the one the vendor built in. On
 * this host there is no signed APK to check, so the check always answers "not verified", and
 * SignatureVerificationUtils takes its warning path. Built by the pom with the host's gcc into
 * target/native, which the tests put on java.library.path.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_quanelor_security_verification_signature_SignatureVerificationUtils_checkSignatureNative(
        JNIEnv *env, jclass type, jobject context) {
    (void) env;
    (void) type;
    (void) context;
    return JNI_FALSE;
}
