/*
 * Local cache entry for one location, holding the AMap location object together with its update
 * time, district name and address string. The Table annotation maps the class to table "c", and
 * the Column annotations map timestamp, district and address to the columns "a3", "a4" and "a2".
 * The location field has no Column annotation, unlike the other three. All values are set and read
 * through plain accessors, with no checks.
 */
package unnamed;

import com.amap.api.location.AMapLocation;

/**
 * 本地缓存位置信息的类
 */
@Table(name = "c")
public class LocationRecord {

    public AMapLocation location;

    /**
     * 位置更新的时间
     */
    @Column(name = "a3", type = 5)
    public long timestamp;

    /**
     * 位置所在地名称
     */
    @Column(name = "a4", type = 6)
    public String district;

    /**
     * 位置信息字符串
     */
    @Column(name = "a2", type = 6)
    public String address;

    /**
     * 获取location
     */
    public final AMapLocation getLocation() {
        return location;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 设置位置信息
     *
     * @param location 位置信息
     */
    public final void setLocation(AMapLocation location) {
        this.location = location;
    }

    /**
     * 设置district
     */
    public final void setDistrict(String district) {
        this.district = district;
    }

    /**
     * 获取district
     */
    public final String getDistrict() {
        return district;
    }

    /**
     * 设置address
     */
    public final void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取address
     */
    public final String getAddress() {
        return address;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
