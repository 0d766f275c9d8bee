/*
 * A method annotation kept at runtime. Its value is the module name that InitAopAspect passes to
 * InitUtils.init.
 */
package com.quanelor.cmc.init;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InitAop {
    String value();
}
