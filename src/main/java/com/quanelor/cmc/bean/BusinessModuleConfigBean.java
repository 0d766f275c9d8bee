/*
 * Room entity for one business module: its type, route path or extras, login need, and which entry
 * points may open it (launcher, shortcut, share, notification, deep link). It also carries the
 * matching shortcut id, mime types, notification type, scheme and host. List, map and date fields
 * are stored through the TypeConverter class.
 */
package com.quanelor.cmc.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.quanelor.cmc.converters.TypeConverter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 业务模块配置: native 模块走 path 路由, web 模块带 extras 打开网页, rn 模块打开 React Native
 */
@Data
@NoArgsConstructor
@Entity
@TypeConverters(value = TypeConverter.class)
public class BusinessModuleConfigBean {
    @NonNull
    @PrimaryKey
    private String id;
    private String type;
    @NonNull
    private String name;
    /**
     * These flags are boxed Booleans, so an unset flag reads as null rather than false.
     */
    private Boolean isLauncher;
    private String path;
    private Boolean needLogin;
    private Boolean canLaunchFromLauncher;
    private Boolean canLaunchFromShortcuts;
    private String supportShortcutId;
    private Boolean canLaunchFromShare;
    private List<String> supportShareMimeTypes;
    private Boolean canLaunchFromNotification;
    private String supportNotificationType;
    private Boolean canLaunchFromDeepLink;
    private String deepLinkScheme;
    private String deepLinkHost;
    private Map<String, String> extras;
    private Date updateTime;
}
