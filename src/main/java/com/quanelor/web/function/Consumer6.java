/*
 * Functional callback that takes six values and returns nothing.
 */
package com.quanelor.web.function;

public interface Consumer6<A, B, C, D, E, F> {

    void accept(A a, B b, C c, D d, E e, F f);
}
