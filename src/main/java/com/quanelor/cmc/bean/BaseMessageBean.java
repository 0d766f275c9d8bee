package com.quanelor.cmc.bean;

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

    public static <T> BaseMessageBean<T> getBean(T data) {
        return getBean(true, data);
    }

    public static <T> BaseMessageBean<T> getBean(boolean success, T data) {
        BaseMessageBean<T> bean = new BaseMessageBean<>();
        bean.setSuccess(success);
        bean.setData(data);
        return bean;
    }
}
