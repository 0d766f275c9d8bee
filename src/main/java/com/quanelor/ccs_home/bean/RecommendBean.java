/*
 * Holds a list response of recommended items: a status string, an error value of any type, and a
 * list of ValueBean entries. Each entry carries ids, names, a title, a summary and two URL
 * strings. The outer bean and each ValueBean both implement HomeItemBean and report the same item
 * type, 3. Code that dispatches only on getItemType therefore cannot tell a whole response from a
 * single entry. The list is kept exactly as set, with no checking, filtering or ordering.
 */
package com.quanelor.ccs_home.bean;

import java.util.List;

public class RecommendBean implements HomeItemBean {
    private String status;
    /**
     * Typed Object so any value can be held, and toString concatenates it, printing null as the
     * text null.
     */
    private Object errorMsg;
    /**
     * Stored by reference and may be null. getValue returns the same list, so adding to or
     * removing from it changes this bean's contents.
     */
    private List<ValueBean> value;

    public Object getErrorMsg() {
        return errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setErrorMsg(Object errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * Concatenating the list calls its toString, which prints each ValueBean through its own
     * toString, so one call renders every entry's fourteen fields. A null list prints as null.
     */
    @Override
    public String toString() {
        return "TrueRecommendBean{" +
                "status='" + status + '\'' +
                ", errorMsg=" + errorMsg +
                ", value=" + value +
                '}';
    }


    @Override
    public int getItemType() {
        return 3;
    }

    /**
     * Static nested class, so entries can be created without an enclosing RecommendBean.
     */
    public static class ValueBean implements HomeItemBean {

        private String id;
        private String createTime;
        /**
         * checkedStatus and articleId are ints defaulting to 0, and the other twelve fields are
         * Strings that stay null until set.
         */
        private int checkedStatus;
        private String recommendPersonId;
        private String author;
        private String publishDate;
        /**
         * systemName and systemCNName are separate fields, and nothing here derives one from the
         * other.
         */
        private String systemName;
        private String systemCNName;
        private int articleId;
        private String title;
        private String summary;
        private String imgUrl;
        private String articleUrl;
        private String recommendPersonName;

        public int getArticleId() {
            return articleId;
        }

        public String getArticleUrl() {
            return articleUrl;
        }

        public String getAuthor() {
            return author;
        }

        public int getCheckedStatus() {
            return checkedStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getRecommendPersonId() {
            return recommendPersonId;
        }

        public String getRecommendPersonName() {
            return recommendPersonName;
        }

        public String getSummary() {
            return summary;
        }

        public String getSystemCNName() {
            return systemCNName;
        }

        public String getSystemName() {
            return systemName;
        }

        public String getTitle() {
            return title;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setCheckedStatus(int checkedStatus) {
            this.checkedStatus = checkedStatus;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public void setRecommendPersonId(String recommendPersonId) {
            this.recommendPersonId = recommendPersonId;
        }

        public void setRecommendPersonName(String recommendPersonName) {
            this.recommendPersonName = recommendPersonName;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setSystemCNName(String systemCNName) {
            this.systemCNName = systemCNName;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "id='" + id + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", checkedStatus=" + checkedStatus +
                    ", recommendPersonId='" + recommendPersonId + '\'' +
                    ", author='" + author + '\'' +
                    ", publishDate='" + publishDate + '\'' +
                    ", systemName='" + systemName + '\'' +
                    ", systemCNName='" + systemCNName + '\'' +
                    ", articleId=" + articleId +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", articleUrl='" + articleUrl + '\'' +
                    ", recommendPersonName='" + recommendPersonName + '\'' +
                    '}';
        }

        /**
         * Returns the same constant 3 as the enclosing bean.
         */
        @Override
        public int getItemType() {
            return 3;
        }
    }
}
