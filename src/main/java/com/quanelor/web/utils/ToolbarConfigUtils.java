/*
 * Declares an empty final utility class with no fields or methods.
 */
package com.quanelor.web.utils;

public final class ToolbarConfigUtils {

}
