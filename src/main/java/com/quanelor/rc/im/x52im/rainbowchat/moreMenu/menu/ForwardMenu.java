/*
 * Forwards the current message to users picked through the select-user provider by handing the
 * picked list and the message to ForwardUtils. show() decides whether forwarding is offered from
 * the message type, whether the current user sent it, and for some types whether a matching local
 * file exists.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu;

import android.text.TextUtils;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.forward.ForwardUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppContext;

public class ForwardMenu extends Menu {

    public static final String MENU_NAME = "转发";

    @Override
    public void onClick() {
        // Each list the selection emits reaches forwardMessages, and the observer is bound to the
        // menu data's lifecycle owner.
        ProviderUtils.getSelectUserProvider().selectAlarm()
                .observe(usedData.getData().getLifecycleOwner(), list -> forwardMessages(list));
    }

    @Override
    public boolean show() {
        Message message = usedData.getData().getMessage();
        if (message.getMsgType() == 0) {// 文本消息可转发
            return true;
        } else if ((message.getMsgType() == 1 && message.getSenderId().equals(UserInfoData.getUserId())) || (message.getMsgType() == 8)) {
            return true;
        } else if ((message.getMsgType() == 1 && !message.getSenderId().equals(UserInfoData.getUserId()))) {
            // 对方发来的图片需本地已有文件才可转发
            String fileName = message.getText();
            String sendPicDir = SendImageHelper.getSendPicSavedDirHasSlash(AppContext.getContext());

            // Checks the send-picture directory joined with the file name held as message text.
            return new File(sendPicDir + fileName).exists();
        } else if (message.getMsgType() == 5 || message.getMsgType() == 6) {// 本地文件存在且MD5一致才可转发
            FileMeta fileMeta = FileMeta.fromJSON(message.getText());
            String filePath = fileMeta.getFilePath();
            // An empty path or a missing file falls through to false, and otherwise the computed
            // MD5 must equal the one stored in the metadata.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                String fileMd5 = ToolKits.getFileMD5(filePath);
                return fileMd5.equals(fileMeta.getFileMd5());
            }
        }


        // Reached by any other type and by type 5 or 6 files that fail the check above.
        return false;
    }

    private void forwardMessages(ArrayList list) {
        ForwardUtils.forward(list, usedData.getData().getMessage());
    }

    @Override
    public String getMenuName() {
        return MENU_NAME;
    }
}
