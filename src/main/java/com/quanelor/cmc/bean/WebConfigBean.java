/*
 * Room entity for one web page configuration keyed by id. It holds the URL, the title, byte codes
 * for toolbar, title and menu presentation, permission and API lists, extra parameters, a domain
 * rule string and a free-form string map. The collections are persisted through TypeConverter.
 * Lombok @Data generates the accessors, and three constructors cover an empty bean, a full build
 * and an id-only bean.
 */
package com.quanelor.cmc.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.quanelor.cmc.converters.TypeConverter;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Data;

@Data
@Entity
@TypeConverters(value = TypeConverter.class)
public class WebConfigBean {

    /**
     * 主键不可为null
     */
    @NonNull
    @PrimaryKey
    private String id;

    /**
     * 序列号
     */
    private String serialNumber;

    /**
     * 左侧菜单栏显示状态
     */
    private byte leftMenuState;

    /**
     * 标题 居中、右、左
     */
    private byte titlePosition;

    /**
     * 是否显示更多
     */
    private boolean showMoreMenu;

    /**
     * 标题
     */
    private String title;

    /**
     * url
     */
    private String url;

    /**
     * 是否自适应屏幕
     */
    private boolean adaptiveScreen;

    /**
     * 显示样式 主题色、透明、白色、黑色、渐变
     */
    private byte toolbarType;

    /**
     * 权限ID列表
     */
    private List<String> permissions;
    /**
     * 扩展字段，放置业务自己所需要的配置
     */
    private Map<String, String> extras;
    /**
     * 附加参数
     */
    private List<String> parameters;
    /**
     * 域名识别规则
     */
    private String domainsRules;
    /**
     * 接口列表
     */
    private List<String> apis;

    /**
     * Leaves every field at its Java default, including a null id, until the setters run.
     */
    public WebConfigBean() {
    }

    /**
     * Applies the same null check on id as the other config beans. Every byte code and collection
     * is stored as given, with no range or null validation.
     */
    public WebConfigBean(@NonNull String id, String serialNumber, byte leftMenuState, byte titlePosition, boolean showMoreMenu, String title, String url, boolean adaptiveScreen, byte toolbarType, List<String> permissions, Map<String, String> extras, List<String> parameters, String domainsRules, List<String> apis) {
        Objects.requireNonNull(id, "id is marked non-null but is null");
        this.id = id;
        this.serialNumber = serialNumber;
        this.leftMenuState = leftMenuState;
        this.titlePosition = titlePosition;
        this.showMoreMenu = showMoreMenu;
        this.title = title;
        this.url = url;
        this.adaptiveScreen = adaptiveScreen;
        this.toolbarType = toolbarType;
        this.permissions = permissions;
        this.extras = extras;
        this.parameters = parameters;
        this.domainsRules = domainsRules;
        this.apis = apis;
    }

    /**
     * Sets only the id and performs no requireNonNull check. Every other field keeps its Java
     * default: null references, false and zero.
     */
    public WebConfigBean(@NonNull String id) {
        this.id = id;
    }
}
