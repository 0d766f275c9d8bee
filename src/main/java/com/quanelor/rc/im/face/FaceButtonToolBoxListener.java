/*
 * Reacts to the face board opening or closing. In both cases it scrolls the chat list to its last
 * message and swaps the face button's background between the face icon and the keyboard icon. On
 * opening, it first hides the more-options panel wrapper.
 */
package com.quanelor.rc.im.face;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.AbstractChattingListAdapter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.AbstractMoreUIWrapper;

public class FaceButtonToolBoxListener implements FaceBoardView.OnToolBoxListener {

    public final FaceView.FaceButton button;
    public final AbstractMoreUIWrapper uiWrapper;
    public final AbstractChattingListAdapter adapter;

    public FaceButtonToolBoxListener(FaceView.FaceButton button, AbstractMoreUIWrapper uiWrapper, AbstractChattingListAdapter adapter) {
        this.button = button;
        this.uiWrapper = uiWrapper;
        this.adapter = adapter;
    }

    @Override
    public void onHideFace() {
        adapter.showLastItem();
        button.setBackgroundResource(R.drawable.chat_face_btn);
    }

    @Override
    public void onShowFace() {
        uiWrapper.hide();
        // This reads the adapter stored on the button, not the adapter field that onHideFace uses.
        button.abstractChattingListAdapter.showLastItem();
        // The keyboard drawable stays while the board is open, and onHideFace puts chat_face_btn
        // back.
        button.setBackgroundResource(R.drawable.chat_keyboard_btn);
    }
}
