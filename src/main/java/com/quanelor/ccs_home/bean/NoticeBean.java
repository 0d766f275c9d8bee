/*
 * One page of notices, held as a list of DataBean entries. Each entry has a title and a release
 * date as text, and reports the notice item type as a HomeItemBean.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

/**
 * 通知公告的一页
 */
public class NoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements HomeItemBean {
        private String title;
        private String releaseDate;

        public String getTitle() {
            return title;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_NOTICE;
        }
    }
}
