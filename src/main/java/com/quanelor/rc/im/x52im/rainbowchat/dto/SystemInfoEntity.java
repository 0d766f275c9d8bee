/*
 * Carries a system notice as a type tag plus, for recall notices, a Recall payload with the
 * recalled message's fingerprint and content; Lombok's @Data generates accessors, equals and
 * hashCode for both classes.
 */
package com.quanelor.rc.im.x52im.rainbowchat.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 系统信息实体
 */
@SuppressWarnings("JavaDoc")
@Data
public class SystemInfoEntity implements Serializable {
    

    public static final String TYPE_RECALL = "recall";

    private String type;

    private Recall recall;

    /**
     * Lombok's generated equals calls canEqual on the other object, so only instances of this
     * class or a subclass can compare equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof SystemInfoEntity;
    }

    @Data
    public static class Recall implements Serializable {
        private String fingerPrint; // 指纹

        private String content; // 内容

        public boolean canEqual(Object o) {
            return o instanceof Recall;
        }
    }

}
