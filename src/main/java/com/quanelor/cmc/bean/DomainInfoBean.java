package com.quanelor.cmc.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.converters.TypeConverter;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import com.blankj.utilcode.util.GsonUtils;

/**
 * 域相关信息
 *
 * com.quanelor.cmc.bean
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
@TypeConverters(TypeConverter.class)
public class DomainInfoBean {
    private static final String TAG = "DomainInfoBean";

    /**
     * Room assigns a fresh id on insert when this is left at 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;// 最后使用的域名称
    private String url;// 最后使用域服务器地址

    private String code;

    /**
     * Equals the number of instance fields (id, name, url, code); static fields are not serialized
     * by Gson, so adding a persisted field requires raising this count.
     */
    private static final int FIELD_NUM = 4;

    /**
     * 判断bean 是否包含有数据有一个字段不为null 即认为含有数据
     *
     * @return 如果含有数据返回 true
     */
    public boolean hasData() {
        Map<String, Object> map = (Map<String, Object>) GsonUtils.fromJson(GsonUtils.toJson(this), new TypeToken<Map<Object, Object>>() {
        }.getType());
        // id is a primitive int and always appears in the JSON, so it is dropped before the
        // emptiness check.
        map.remove("id");// id 无意义，跳过判断
        return !map.isEmpty();
    }

    /**
     * 判断bean 包含的数据是否全部有效
     * @return 如果全部有效返回true
     */
    public boolean isDataComplete() {
        Map<Object, Object> map = (Map<Object, Object>) GsonUtils.fromJson(GsonUtils.toJson(this), new TypeToken<Map<Object, Object>>() {
        }.getType());
        // For example, with id, name and url present but code absent, the map has 3 keys and the
        // method returns false.
        if (map.size() == FIELD_NUM) {
            return true;
        }
        return false;
    }
}
