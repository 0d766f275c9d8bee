/*
 * Describes one entry of a multi-type list. getItemType returns the type field, so a
 * MultiItemEntity-based adapter can choose a layout for each entry from the same value the
 * constructors set. Lombok generates accessors, equals, hashCode, toString and a no-argument
 * constructor. Each overloaded constructor fills only the fields it takes and leaves the rest at 0
 * or null.
 */
package com.quanelor.ccs_home.bean;

import lombok.Data;
import lombok.NoArgsConstructor;
import com.chad.library.adapter.base.entity.MultiItemEntity;

@Data
@NoArgsConstructor
public class ApplicationBean implements MultiItemEntity {

    /**
     * An int, unlike url, which is a string; each constructor sets logo, url, both or neither, so
     * callers must check which one an entry carries.
     */
    private int logo;
    private String url;
    private String name;

    private int type;

    private String processDefinitionKey;

    public ApplicationBean(int logo, String name) {
        this.logo = logo;
        this.name = name;
    }


    /**
     * Only the type is set, so logo is 0 and url, name and processDefinitionKey are null; this
     * suits entries that need nothing but a layout type.
     */
    public ApplicationBean(int type) {
        this.type = type;
    }

    public ApplicationBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public ApplicationBean(int logo, String name, int type) {
        this.logo = logo;
        this.name = name;
        this.type = type;
    }

    public ApplicationBean(int logo, String url, String name, int type) {
        this.logo = logo;
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public ApplicationBean(String url, String name, int type) {
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public ApplicationBean(int logo, String url, String name, int type, String processDefinitionKey) {
        this.logo = logo;
        this.url = url;
        this.name = name;
        this.type = type;
        this.processDefinitionKey = processDefinitionKey;
    }

    public ApplicationBean(String url, String name, int type, String processDefinitionKey) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.processDefinitionKey = processDefinitionKey;
    }

    /**
     * The item type given to MultiItemEntity callers is the type field itself, so setType changes it as
     * well.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
