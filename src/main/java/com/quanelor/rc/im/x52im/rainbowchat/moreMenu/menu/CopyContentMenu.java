/*
 * Copies a message's text to the system clipboard and confirms with a toast, and is offered only
 * when the message type is 0.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu.menu;

import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import unnamed.AppContext;

public class CopyContentMenu extends Menu{

    public static final String MENU_NAME = "复制内容";
    public static final int MENU_ID = 1;

    @Override
    public void onClick() {
        Message message = usedData.getData().getMessage();
        String messageContent = message.getText();
        // Text goes through QuoteView.getRealMessage first, so the clipboard gets its result
        // rather than the raw stored text.
        messageContent = QuoteView.getRealMessage(messageContent);
        ToolKits.copyTextToClipborad(AppContext.getContext(), messageContent);
        WidgetUtils.showToast(AppContext.getContext(), "复制成功", WidgetUtils.ToastType.OK);
    }

    @Override
    public boolean show() {
        // Reads the same message as onClick, so init must have run before either call.
        return usedData.getData().getMessage().getMsgType() == 0;
    }

    @Override
    public String getMenuName() {
        return MENU_NAME;
    }
}
