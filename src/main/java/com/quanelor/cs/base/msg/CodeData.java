/*
 * Bit-flag constants that MsgUtils ORs into one code: a level bit at 0x10000000 and above, a
 * reason bit between 0x4000 and 0x10000, and a detail value in the low bits. Detail values repeat
 * across groups (0x1 appears in three), so a detail is only distinguishable together with its
 * reason bit.
 */
package com.quanelor.cs.base.msg;

public class CodeData {
    private static final String TAG = "CodeData";

    // 无法进行下去的错误原因
    public static final int CODE_NULL_POINTER = 0x00000001;// 空指针异常
    public static final int CODE_INVOKE_ERROR = 0X00000002;// 方法调用异常/方法调用错误
    public static final int DATA_NETWORK_ILLEGAL = 0X00000002;// 非法的访问结构
    public static final int DATA_LOCAL_CRASH = 0X00000001;// 本地数据异常或损坏
    public static final int DATA_PARSE_FAILURE = 0X00000004;// 解析数据时发生异常

    // 网络错误类型
    public static final int NETWORK_NO_NETWORK = 0X00000001;// 没有网络(脱机)
    public static final int NETWORK_4XX = 0X00000002;// 网络请求异常
    public static final int NETWORK_5XX = 0X00000004;// 服务器异常
    public static final int NETWORK_PAID = 0X00000008;//未支付，无法提供服务
    public static final int NETWORK_NOT_RESPONDING = 0X00000010;// 请求超时
    public static final int NETWORK_NEED_LOGIN = 0X00000020;// 需要进行登录

    // 消息的信息等级
    public static final int LEVEL_INFO =  0X10000000;// 消息等级为 信息类型
    public static final int LEVEL_WARN =  0X20000000;// 消息等级为 警告类型
    public static final int LEVEL_ERROR = 0X40000000;// 消息等级为 错误类型

    // 消息的原因序号
    public static final int REASON_CODE =    0X00010000;// 消息原因：代码问题
    public static final int REASON_NETWORK = 0X00004000;// 消息原因：网络问题
    public static final int REASON_DATA =    0X00008000;// 消息原因：数据问题
}
