/*
 * Carries a success flag and a list of image URLs, with Serializable on both the outer and the
 * nested class so the whole object graph can be serialized.
 */
package com.quanelor.ccs_home.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 轮播图的实体类
 */
public class CarouseListBean implements Serializable {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CarouseListBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CarouseListBean that = (CarouseListBean) o;
        return success == that.success &&
                Objects.equals(list, that.list);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal objects hash equally;
        // Objects.hash accepts a null list.
        return Objects.hash(success, list);
    }

    private boolean success;
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
