/*
 * Adapts the connect call to an AspectJ around-advice closure: run takes the provider and the join
 * point from its state array and performs the real connect through InitIMProvider.connectAround.
 */
package com.quanelor.rc.im.provider;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class ConnectClosure extends AroundClosure {
    public ConnectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        InitIMProvider connect = (InitIMProvider) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        InitIMProvider.connectAround(connect, joinPoint);
        return null;
    }
}
