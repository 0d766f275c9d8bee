/*
 * Generic getData accessor that returns null for whatever type the caller infers.
 */
package com.quanelor.cs.base.utils;

public final class GetDataStrategyUtils {

    public static <T> T getData() {
        return null;
    }
}
