/*
 * Puts an emoji picked on the face board into the message input box as text drawn as an image, and
 * turns the board's backspace into a real delete keystroke on that box. The board calls
 * selectedIEmoji with the chosen entry. Its description text is wrapped in an ImageSpan sized from
 * the box's font and placed at the cursor. Both callbacks act only on the EditText given at
 * construction, and the button field is only stored.
 */
package com.quanelor.rc.im.face;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.AppContext;

public class FaceButtonEmojiListener implements FaceBoardView.FaceOnOperationListener {
    public final FaceView.FaceButton button;
    public final EditText txtMsg;

    public FaceButtonEmojiListener(FaceView.FaceButton button, EditText txtMsg) {
        this.button = button;
        this.txtMsg = txtMsg;
    }

    @Override
    public void selectedIEmoji(FaceEntity iEmoji) {
        System.out.println("-----表情事件---好友聊天点击了iEmoji=" + iEmoji.getDesc());
        SpannableString spannableString = new SpannableString(iEmoji.getDesc());
        {
            // The image is 1.2 times the input's text size and the cast truncates, so 20px text
            // gives a 24 by 24 drawable.
            int textSize = (int) (txtMsg.getTextSize() * 1.2);
            Drawable bmp = EmojiUtil.getEmojiDrawableByDesc(AppContext.getContext(),
                    iEmoji.getDesc(), textSize, textSize);
            // 执行真正的表情小图片像素文件填充文字动作
            ImageSpan span = new ImageSpan(bmp, ImageSpan.ALIGN_BOTTOM);
            // The span covers the whole description, so it shows as one picture while the box's
            // text still holds the description characters.
            spannableString.setSpan(span, 0, iEmoji.getDesc().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int index = txtMsg.getSelectionEnd();
        Editable editable = txtMsg.getText();
        // A cursor at the end (index equal to length) appends, and any earlier position inserts.
        if (index < editable.length()) {
            editable.insert(index, spannableString);
        } else {
            editable.append(spannableString);
        }
        txtMsg.setText(editable);
        // This moves the cursor past the inserted description, so index 3 with a 4-character
        // description lands at 7.
        txtMsg.setSelection(index + spannableString.length());
    }

    @Override
    public void selectedBackSpaceInIEmoji() {
        System.out.println("-----表情事件---点击了模拟系统删除键");

        // A down and then an up DEL event let the EditText run its own delete handling, as a real
        // delete key would.
        txtMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        txtMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

    }
}
