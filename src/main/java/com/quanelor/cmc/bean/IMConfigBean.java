/*
 * Carries the message server connection settings (root URL, IP, protocol, port) with
 * Lombok-generated accessors.
 */
package com.quanelor.cmc.bean;

import lombok.Data;

/**
 * im 消息服务器链接配置对象
 */
@Data
public class IMConfigBean {
    /**
     * 指定的进行链接的消息服务器链接url
     */
    private String serverRootUrl;
    /**
     * 指定的消息服务器的ip地址
     */
    private String serverIp;

    /**
     * 指定消息服务器监听的协议--TCP/UDP
     */
    private String protocol;
    /**
     * protocol is a plain String, so these lowercase values are not enforced by its setter.
     */
    public static final String TCP = "tcp";
    public static final String UDP = "udp";

    /**
     * 指定消息服务器监听的端口
     */
    private int port;
}
