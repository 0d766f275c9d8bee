/*
 * A mutable holder for a logout request to the IM server. It carries the user id, reason, type, OS
 * type and extra info, all as strings. Every field starts null and changes only through its
 * setter, with no check or default.
 */
package unnamed;

/**
 * 向 IM 服务端注销登录时提交的数据
 */
public class LogoutRequest {
    private String userId;
    private String reason;
    private String type;
    private String osType;
    private String extraInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
