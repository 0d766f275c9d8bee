/*
 * Holds update information that Gson fills from JSON keys matching the @SerializedName values, and
 * gives value equality over all nine fields. equals, hashCode and toString each read the fields
 * through the getters in the same order, so a new field has to be added to all three to keep equal
 * objects hashing alike.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新bean
 */
@SuppressWarnings({"RedundantIfStatement", "unused"})
public class VersionBean {

    // success is primitive, so when the key is absent it stays false.
    @SerializedName("success")
    public boolean success;
    // forceUpdate is an Integer, so an absent or null value stays null and is told apart from 0;
    // equals and hashCode both handle that null.
    @SerializedName("forceUpdate")
    public Integer forceUpdate;
    @SerializedName("size")
    public String size;
    // versionCode is primitive, so a missing key leaves it 0, and equals compares it with !=
    // rather than equals().
    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("oldVersionName")
    public String oldVersionName;
    @SerializedName("url")
    public String url;
    @SerializedName("versionInfo")
    public String versionInfo;
    @SerializedName("md5")
    public String md5;

    public String getUrl() {
        return url;
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getMd5() {
        return md5;
    }

    public String getOldVersionName() {
        return oldVersionName;
    }

    // A subclass that overrides canEqual can refuse equality with a plain VersionBean; since
    // equals asks the other object, the check holds in both directions.
    public boolean canEqual(Object other) {
        return other instanceof VersionBean;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VersionBean)) return false;
        VersionBean other = (VersionBean) o;
        // Without this call a subclass instance could equal a VersionBean while the reverse
        // comparison fails, breaking symmetry.
        if (!other.canEqual((Object) this)) return false;
        if (this.isSuccess() != other.isSuccess()) return false;
        if (this.getVersionCode() != other.getVersionCode()) return false;
        Object this$forceUpdate = this.getForceUpdate();
        Object other$forceUpdate = other.getForceUpdate();
        // Two nulls count as equal, a null and a non-null do not, and otherwise Integer or String
        // equals decides; the same pattern repeats for each remaining field.
        if (this$forceUpdate == null ? other$forceUpdate != null : !this$forceUpdate.equals(other$forceUpdate)) return false;
        Object this$size = this.getSize();
        Object other$size = other.getSize();
        if (this$size == null ? other$size != null : !this$size.equals(other$size)) return false;
        Object this$versionName = this.getVersionName();
        Object other$versionName = other.getVersionName();
        if (this$versionName == null ? other$versionName != null : !this$versionName.equals(other$versionName)) return false;
        Object this$oldVersionName = this.getOldVersionName();
        Object other$oldVersionName = other.getOldVersionName();
        if (this$oldVersionName == null ? other$oldVersionName != null : !this$oldVersionName.equals(other$oldVersionName)) return false;
        Object this$apkUrl = this.getUrl();
        Object other$apkUrl = other.getUrl();
        if (this$apkUrl == null ? other$apkUrl != null : !this$apkUrl.equals(other$apkUrl)) return false;
        Object this$versionInfo = this.getVersionInfo();
        Object other$versionInfo = other.getVersionInfo();
        if (this$versionInfo == null ? other$versionInfo != null : !this$versionInfo.equals(other$versionInfo)) return false;
        Object this$md5 = this.getMd5();
        Object other$md5 = other.getMd5();
        if (this$md5 == null ? other$md5 != null : !this$md5.equals(other$md5)) return false;
        return true;
    }

    public String getSize() {
        return size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each step multiplies by 59 and adds the next field's code, with 79 or 97 for the boolean
        // and 43 for any null field; for success true and versionCode 5 the first steps give
        // 1*59+79 = 138 and 138*59+5 = 8147.
        result = result * PRIME + (this.isSuccess() ? 79 : 97);
        result = result * PRIME + this.getVersionCode();
        Object $forceUpdate = this.getForceUpdate();
        result = result * PRIME + ($forceUpdate == null ? 43 : $forceUpdate.hashCode());
        Object $size = this.getSize();
        result = result * PRIME + ($size == null ? 43 : $size.hashCode());
        Object $versionName = this.getVersionName();
        result = result * PRIME + ($versionName == null ? 43 : $versionName.hashCode());
        Object $oldVersionName = this.getOldVersionName();
        result = result * PRIME + ($oldVersionName == null ? 43 : $oldVersionName.hashCode());
        Object $apkUrl = this.getUrl();
        result = result * PRIME + ($apkUrl == null ? 43 : $apkUrl.hashCode());
        Object $versionInfo = this.getVersionInfo();
        result = result * PRIME + ($versionInfo == null ? 43 : $versionInfo.hashCode());
        Object $md5 = this.getMd5();
        result = result * PRIME + ($md5 == null ? 43 : $md5.hashCode());
        return result;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // The url field is printed under the label apkUrl.
        return "VersionBean(success=" + this.isSuccess() + ", forceUpdate=" + this.getForceUpdate() + ", size=" + this.getSize() + ", versionCode=" + this.getVersionCode() + ", versionName=" + this.getVersionName() + ", oldVersionName=" + this.getOldVersionName() + ", apkUrl=" + this.getUrl() + ", versionInfo=" + this.getVersionInfo() + ", md5=" + this.getMd5() + ")";
    }
}
