/*
 * AspectJ around-advice on the execution of every method annotated with InitAop. Before the method
 * runs, it registers the method's declaring class with InitUtils under the annotation's module
 * name. It then proceeds and returns the method's own result. Registration happens on every
 * execution, before the method body, even if that body then throws.
 */
package com.quanelor.cmc.init;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;


/**
 * 启动初始化保存顺序的切面
 */
@Aspect
public class InitAopAspect {
    private static final String TAG = "InitAopAspect";
    private static final String POINTCUT_METHOD = "execution(@com.quanelor.cmc.init.InitAop * *(..))";

    @Around(POINTCUT_METHOD + " && @annotation(initAop)")
    public Object doStatisticsMethod(ProceedingJoinPoint joinPoint, InitAop initAop) throws Throwable {

        System.out.println("InitAopAspect:doStatisticsMethod");
        // 获取注解的值
        String value = initAop.value();

        Signature signature = joinPoint.getSignature();
        if (signature instanceof MethodSignature) {
            // 模块名称和初始化类的类名
            InitUtils.init(value, signature.getDeclaringTypeName());
        }

        // 执行原方法，否则原方法不会执行
        Object result = joinPoint.proceed();
        return result;
    }

    @Pointcut(POINTCUT_METHOD)
    public void onStatisticsMethod() {}
}
