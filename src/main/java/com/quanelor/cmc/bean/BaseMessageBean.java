/*
 * Generic reply wrapper whose accessors come from Lombok's @Data. The static factories build
 * successful or flagged replies, and a converter retypes the data.
 */
package com.quanelor.cmc.bean;

import com.blankj.utilcode.util.GsonUtils;

import java.lang.reflect.Type;

import lombok.Data;

/**
 * 通用消息包装: 成功标志、错误码、提示和数据
 */
@Data
public class BaseMessageBean<T> {
    private boolean success;
    private int code;
    private String msg;
    private T data;

    /**
     * Both factories leave code and msg at 0 and null.
     */
    public static <T> BaseMessageBean<T> getBean(T data) {
        return getBean(true, data);
    }

    public static <T> BaseMessageBean<T> getBean(boolean success, T data) {
        BaseMessageBean<T> bean = new BaseMessageBean<>();
        bean.setSuccess(success);
        bean.setData(data);
        return bean;
    }

    /**
     * 把消息包装转成另一种数据类型的包装 (经 JSON 转换), type 为目标的完整泛型类型
     */
    public static <R> BaseMessageBean<R> genericsConvert(BaseMessageBean<?> bean, Type type) {
        // Converts through a JSON round trip, so data is re-read as the target type. Example: a
        // wrapper holding a map becomes a wrapper of a bean when type describes that bean's
        // wrapper.
        return GsonUtils.fromJson(GsonUtils.toJson(bean), type);
    }
}
