/*
 * Holds a named group of modules, each with its own URL, icon, version and open type; Lombok's
 * @Data generates accessors, equals, hashCode and toString for both classes.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

import lombok.Data;

@Data
public class AppBean {

    private String name;
    private int tabIndex;
    private int type;
    private List<ModulesBean> modules;

    @Data
    public static class ModulesBean {

        private String itemId;
        private String itemName;
        private String webUrl;
        private String name;
        private String iconUrl;
        private int version;
        private int openType;
        private String processDefinitionKey;
        private int tabIndex;




    }
}
