/*
 * Fans a logout out to other modules. init reads logout.json, which is expected to be a JSON
 * object whose path array lists ARouter routes. logout then resolves each route to an
 * ILogoutProvider and calls its logout. init must run first, because logout only walks pathList.
 */
package com.quanelor.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.provider.ILogoutProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.FileContentReader;
import unnamed.Logger2;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ProcessUtils;

@Route(path = "/control/logout")
public class LogoutControlCenterProvider implements ILogoutProvider {
    private static final String TAG = "LogoutControlCenterProvider";
    /**
     * Only init fills this list, and a second init call appends the same paths again.
     */
    private final List<String> pathList = new ArrayList<>();

    @Override
    public void init(Context context) {
        String pname = ProcessUtils.getCurrentProcessName();
        Logger2.info(TAG, "进程名：：：：" + pname);
        try {
            String json = FileContentReader.readString("logout.json");
            Map<String, List<String>> map = GsonUtils.fromJson(json, new TypeToken<Map<String, List<String>>>() {
            }.getType());
            // A missing or null path key leaves the list unchanged. Read and parse errors are
            // logged and swallowed, so logout then does nothing.
            if (map != null && map.get("path") != null) {
                pathList.addAll(Objects.requireNonNull(map.get("path")));
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    @Override
    public void logout() {
        for (String path : pathList) {
            Logger2.info(TAG, path);
            // Each route must resolve to an ILogoutProvider. A null result is skipped, so the
            // remaining routes still get their logout.
            ILogoutProvider logoutProvider = (ILogoutProvider) ARouterHelper.getInstance()
                    .build(path)
                    .navigation();
            if (logoutProvider != null) {
                logoutProvider.logout();
            }
        }
    }
}
