/*
 * Room entity describing one React Native screen by id, with its name, its title and lists of
 * permission and API ids. The lists are persisted through TypeConverter, and the accessors are
 * generated by Lombok @Data.
 */
package com.quanelor.cmc.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.quanelor.cmc.converters.TypeConverter;

import java.util.List;
import java.util.Objects;

import lombok.Data;

@Data
@Entity
@TypeConverters(value = TypeConverter.class)
public class ReactNativeConfigBean {

    /**
     * 主键不可为null
     */
    @NonNull
    @PrimaryKey
    private String id;
    /**
     * 标题
     */
    private String name;
    /**
     * ReactNative组件名
     */
    private String title;
    /**
     * 权限ID列表
     */
    private List<String> permissions;

    /**
     * 接口列表
     */
    private List<String> apis;

    public ReactNativeConfigBean() {
    }

    /**
     * Fails fast with NullPointerException on a null id. The other arguments, including null
     * lists, are stored as the references passed in.
     */
    public ReactNativeConfigBean(@NonNull String id, String name, String title, List<String> permissions, List<String> apis) {
        Objects.requireNonNull(id, "id is marked non-null but is null");
        this.id = id;
        this.name = name;
        this.title = title;
        this.permissions = permissions;
        this.apis = apis;
    }
}
