/*
 * Around-closure carrying provider, observable and join point, in that order, from
 * GroupListProvider.getDataFromServer; run unpacks them into getDataFromServerBody and returns
 * null, as that body is void.
 */
package com.quanelor.rc.im.provider;

import com.quanelor.rc.im.eva.android.ArrayListObservable;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;


public class GetDataFromServerClosure extends AroundClosure {
    public GetDataFromServerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        GroupListProvider.getDataFromServerBody((GroupListProvider)state[0], (ArrayListObservable)state[1], (JoinPoint)state[2]);
        return null;
    }
}
