/*
 * Base class for list items indexed by pinyin initial. Subclasses supply getTarget. The tag and
 * pinyin fields are set from outside and read back, and getSuspensionTag returns that same tag.
 */
package unnamed;

/**
 * 可按拼音首字母索引的条目: 由 getTarget 给出要索引的文字, 索引栏算出拼音与首字母
 */
public abstract class BaseIndexBean {
    private String baseIndexTag;
    private String baseIndexPinyin;

    /**
     * 参与索引的文字, 如姓名
     */
    public abstract String getTarget();

    /**
     * 是否要转拼音参与排序与索引
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * 是否在列表中显示悬停的分组标题
     */
    public boolean isShowSuspension() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /**
     * The group header text is the index tag itself, so it stays null until setBaseIndexTag runs.
     */
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
