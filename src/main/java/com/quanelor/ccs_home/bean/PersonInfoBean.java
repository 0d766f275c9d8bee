/*
 * Holds one selectable person entry with name, avator and id for an indexed list, extending
 * BaseIndexBean. An isTop flag turns off both overridden boolean hooks for top entries.
 */
package com.quanelor.ccs_home.bean;

import unnamed.BaseIndexBean;

public class PersonInfoBean extends BaseIndexBean {
    private String name;
    private String avator;
    private String id;
    /**
     * select starts false under either constructor and changes only through setSelect.
     */
    private boolean select = false;
    private boolean isTop;

    public PersonInfoBean(String name, String avator, String id, boolean isTop) {
        this.name = name;
        this.avator = avator;
        this.id = id;
        this.isTop = isTop;
    }

    public PersonInfoBean() {
    }

    public String getAvator() {
        return avator;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns this so the call can be chained. For example, new PersonInfoBean("A", null, "1",
     * false).setTop(true) yields a top entry.
     */
    public PersonInfoBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public String toString() {
        return "PersonInfoBean{" +
                "city='" + name + '\'' +
                ", avator='" + avator + '\'' +
                ", id='" + id + '\'' +
                ", isTop=" + isTop +
                '}';
    }

    /**
     * The name is returned as the target, so a null name gives a null target.
     */
    @Override
    public String getTarget() {
        return name;
    }

    /**
     * This and isNeedToPinyin both negate isTop. With isTop true each returns false, and otherwise
     * each returns true.
     */
    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }
}
