/*
 * Looks up cross-module service providers through the ARouter helper. Each static getter builds a
 * route for one fixed path, resolves it with navigation() and casts the returned object to the
 * matching provider interface. Nothing is cached, so every call performs a fresh lookup. Each path
 * string and its cast must stay paired, because a path registered for a different interface would
 * fail the cast at runtime.
 */
package com.quanelor.cs.base.utils;

import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.cmc.provider.ICreateGroupProvider;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.cmc.provider.IGroupMemberListProvider;
import com.quanelor.cmc.provider.INavigateControlCenterProvider;
import com.quanelor.cmc.provider.ISelectUserProvider;
import com.quanelor.cmc.provider.IStartChattingProvider;
import com.quanelor.cmc.provider.IUserInfoProvider;
import com.quanelor.cs.base.route.ARouterHelper;

public class ProviderUtils {
    //get common provider's source
    public static IUserInfoProvider getUserInfoProvider() {
        // A path string must match the @Route path declared on the implementing class, as
        // DeepLinkProvider does with /deeplink/provider.
        return (IUserInfoProvider) ARouterHelper.getInstance().build("/personInfo/userInfo").navigation();
    }

    public static INavigateControlCenterProvider getNavigationProvider() {
        return (INavigateControlCenterProvider) ARouterHelper.getInstance().build("/control/control").navigation();
    }

    public static ISelectUserProvider getSelectUserProvider() {
        return (ISelectUserProvider) ARouterHelper.getInstance().build("/select/provider").navigation();
    }

    //get im provider's source
    public static ICreateGroupProvider getImCreateGroupProvider() {
        // The /chat/ routes cover the IM features: group creation, member lists, starting chats,
        // alarms and group lists.
        return (ICreateGroupProvider) ARouterHelper.getInstance().build("/chat/createGroup").navigation();
    }

    public static IGroupMemberListProvider getImGroupMemberListProvider() {
        return (IGroupMemberListProvider) ARouterHelper.getInstance().build("/chat/groupMemberList").navigation();
    }

    public static IStartChattingProvider getImStartChattingProvider() {
        return (IStartChattingProvider) ARouterHelper.getInstance().build("/chat/startChatting").navigation();
    }

    public static IAlarmProvider getImAlarmProvider() {
        return (IAlarmProvider) ARouterHelper.getInstance().build("/chat/alarm").navigation();
    }

    public static IGroupListProvider getImGroupListProvider() {
        return (IGroupListProvider) ARouterHelper.getInstance().build("/chat/groupList").navigation();
    }
}
