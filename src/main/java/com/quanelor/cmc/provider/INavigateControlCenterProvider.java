/*
 * Declares an ARouter provider that routes the app to a target chosen by launcher entry, ID, name,
 * or parent ID with ID. It also pulls a Bundle out of an incoming Intent so that Bundle can be
 * passed on.
 */
package com.quanelor.cmc.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IProvider;


/**
 * Each target (id, name, or parentId with id) has overloads that add an optional Bundle, timeout
 * and NavigationCallback callback; the Bundle always comes first and the callback last.
 */
public interface INavigateControlCenterProvider extends IProvider {
    /**
     * Returns a Bundle taken from the given Intent, in the type the navigate overloads accept as
     * their leading argument.
     */
    Bundle getBundle(Intent intent);

    @Override
    void init(Context context);

    /**
     * Launcher navigation names no target, and its overloads add only a Bundle and a callback,
     * never a timeout.
     */
    void navigateFromLauncher();

    void navigateFromLauncher(NavigationCallback callback);

    void navigateFromLauncher(Bundle bundle);

    void navigateFromLauncher(Bundle bundle, NavigationCallback callback);

    /**
     * This interface does not fix the unit of the timeout int. The callback is an ARouter
     * NavigationCallback that receives the outcome of the navigation.
     */
    void navigateWithId(String id, int timeout, NavigationCallback callback);

    void navigateWithId(String id);

    void navigateWithId(String id, NavigationCallback callback);

    void navigateWithId(Bundle bundle, String id, NavigationCallback callback);

    void navigateWithId(Bundle bundle, String id, int timeout, NavigationCallback callback);

    void navigateWithId(Bundle bundle, String id);

    void navigateWithName(String name, int timeout, NavigationCallback callback);

    void navigateWithName(String name);

    void navigateWithName(String name, NavigationCallback callback);

    void navigateWithName(Bundle bundle, String name, NavigationCallback callback);

    void navigateWithName(Bundle bundle, String name, int timeout, NavigationCallback callback);

    void navigateWithName(Bundle bundle, String name);

    /**
     * Here the target is named by parentId and id together rather than by a single key.
     */
    void navigateWithParentIdAndId(String parentId, String id, int timeout, NavigationCallback callback);

    void navigateWithParentIdAndId(String parentId, String id);

    void navigateWithParentIdAndId(String parentId, String id, NavigationCallback callback);

    void navigateWithParentIdAndId(Bundle bundle, String parentId, String id, NavigationCallback callback);

    void navigateWithParentIdAndId(Bundle bundle, String parentId, String id, int timeout, NavigationCallback callback);

    void navigateWithParentIdAndId(Bundle bundle, String parentId, String id);
}
