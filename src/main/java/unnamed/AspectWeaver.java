/*
 * Singleton around-advice object. around logs the join point signature at debug level, then
 * proceeds with the original body, returning its result and letting its exceptions propagate
 * unchanged.
 */
package unnamed;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 织入到模块方法上的环绕切面：记录进入的方法后执行原方法体。
 */
public class AspectWeaver {
    private static final String TAG = "AspectWeaver";
    private static final AspectWeaver INSTANCE = new AspectWeaver();

    public static AspectWeaver aspectOf() {
        return INSTANCE;
    }

    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        Log.d(TAG, "around " + joinPoint.getSignature());
        return joinPoint.proceed();
    }
}
