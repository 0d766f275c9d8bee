/*
 * Calls a native check from the SignatureVerification library, which is loaded when the class
 * initializes, to decide whether the installed app is unmodified. On failure it shows a warning
 * dialog that cannot be cancelled, and it still returns the result to the caller.
 */
package com.quanelor.security.verification.signature;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 调用JNI庫进行Apk签名校验
 */
public class SignatureVerificationUtils {

    static {
        //全局静态块中加载动态库
        System.loadLibrary("SignatureVerification");
    }
//Native实现加载so动态库中的方法

    public static native boolean checkSignatureNative( Context context);

//JAVA包装类加载动态库中的校验方法

    /**
     * 校验程序是否被修改,调用JNI库
     */
    public static boolean verifySignature(Context context) {
        // The Context goes straight to the native library, and the boolean it returns is the only
        // input to the decision.
        boolean success = checkSignatureNative(context);
        //如果校验失败,弹框提示
        if (!success) {
            // The dialog is built with no buttons and with cancelling disabled, so neither back
            // nor outside taps close it.
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("警告")
                    .setMessage("您使用的应用疑似被修改过,请重新安装或者联系管理员解决")
                    .setCancelable(false)
                    .create();
            alertDialog.show();
        }
        // The dialog does not block, so the caller gets false right after show() and must decide
        // what happens next.
        return success;
    }
}
