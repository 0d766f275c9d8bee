/*
 * Around-advice closure that, when the advice proceeds, calls Const.doLogout with the join point
 * held in state[0] and returns null.
 */
package com.quanelor.rc.im;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;


public class LogoutClosure extends AroundClosure {

    public LogoutClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Const.doLogout((JoinPoint)state[0]);
        return null;
    }
}
