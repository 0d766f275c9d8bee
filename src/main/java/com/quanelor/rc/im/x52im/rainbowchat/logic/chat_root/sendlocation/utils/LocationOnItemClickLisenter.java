package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils;

/**
 * 地址列表中某一行被点击。
 */
public interface LocationOnItemClickLisenter {
    void onItemClick(int position);
}
