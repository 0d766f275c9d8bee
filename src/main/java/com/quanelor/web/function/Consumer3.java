/*
 * Accepts three values at once; andThen has no default body, so implementers supply both.
 */
package com.quanelor.web.function;

public interface Consumer3<L, M, R> {

    void accept(L l, M m, R r);


    Consumer3<L, M, R> andThen(Consumer3<? super L, ? super M, ? super R> after);
}
