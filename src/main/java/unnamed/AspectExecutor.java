/*
 * Singleton around-advice object. execute logs the join point signature at debug level, then
 * proceeds with the original body, returning its result and letting its exceptions propagate
 * unchanged.
 */
package unnamed;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 环绕切面：记录进入的方法后执行原方法体。
 */
public class AspectExecutor {
    private static final String TAG = "AspectExecutor";
    private static final AspectExecutor INSTANCE = new AspectExecutor();

    public static AspectExecutor getInstance() {
        return INSTANCE;
    }

    public Object execute(ProceedingJoinPoint joinPoint) throws Throwable {
        Log.d(TAG, "execute " + joinPoint.getSignature());
        return joinPoint.proceed();
    }
}
