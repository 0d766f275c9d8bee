package com.quanelor.cmc.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.q4;
import unnamed.u4;

/**
 * Each target (id, name, or parentId with id) has overloads that add an optional Bundle, timeout
 * and q4 callback; the Bundle always comes first and the callback last.
 */
public interface INavigateControlCenterProvider extends u4 {
    Bundle getBundle(Intent intent);

    @Override
    void init(Context context);

    void navigateFromLauncher();

    void navigateFromLauncher(q4 callback);

    void navigateFromLauncher(Bundle bundle);

    void navigateFromLauncher(Bundle bundle, q4 callback);

    /**
     * The timeout has no stated unit; the overloads without it leave that choice to the
     * implementation.
     */
    void navigateWithId(String id, int timeout, q4 callback);

    void navigateWithId(String id);

    void navigateWithId(String id, q4 callback);

    void navigateWithId(Bundle bundle, String id, q4 callback);

    void navigateWithId(Bundle bundle, String id, int timeout, q4 callback);

    void navigateWithId(Bundle bundle, String id);

    void navigateWithName(String name, int timeout, q4 callback);

    void navigateWithName(String name);

    void navigateWithName(String name, q4 callback);

    void navigateWithName(Bundle bundle, String name, q4 callback);

    void navigateWithName(Bundle bundle, String name, int timeout, q4 callback);

    void navigateWithName(Bundle bundle, String name);

    /**
     * The parent id comes first; both are String, so swapping them still compiles.
     */
    void navigateWithParentIdAndId(String parentId, String id, int timeout, q4 callback);

    void navigateWithParentIdAndId(String parentId, String id);

    void navigateWithParentIdAndId(String parentId, String id, q4 callback);

    void navigateWithParentIdAndId(Bundle bundle, String parentId, String id, q4 callback);

    void navigateWithParentIdAndId(Bundle bundle, String parentId, String id, int timeout, q4 callback);

    void navigateWithParentIdAndId(Bundle bundle, String parentId, String id);
}
