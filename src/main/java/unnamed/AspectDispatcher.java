/*
 * Singleton around-advice object. aroundExecution logs the join point signature at debug level,
 * then proceeds, returning the original result and letting any Throwable from the method body pass
 * through unchanged.
 */
package unnamed;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕切面（方法执行）：记录进入的方法后执行原方法体。
 */
public class AspectDispatcher {
    private static final String TAG = "AspectDispatcher";
    private static final AspectDispatcher INSTANCE = new AspectDispatcher();

    public static AspectDispatcher aspectOf() {
        return INSTANCE;
    }

    public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        Log.d(TAG, "execution " + joinPoint.getSignature());
        return joinPoint.proceed();
    }
}
