/*
 * Groups the two views of the chat emoji feature: a face button and a face board. SHOW is false
 * and every FaceButton constructor ends in the three-argument one, so each button is hidden with
 * GONE. setRelatedData ignores its arguments, so the button is never linked to a board, adapter,
 * panel or input box. FaceBoardView only forwards its three constructors to the base FaceBoardView
 * in the face package.
 */
package com.quanelor.rc.im.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.AbstractChattingListAdapter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.blankj.utilcode.util.ResourceUtils;


/**
 * -----------------------关于聊天 中的表情显示 ---------------------------------------
 * 一个名称为FaceView的类，类里有两个小类，一个是继承Button的FaceButton；一个是表情面板FaceBoardView
 */

public class FaceView {

    /**
     * 标志是否显示表情输入按钮
     */
    private static final boolean SHOW = false;


    /**
     * 表情输入按钮
     */
    public static class FaceButton extends AppCompatButton {
        /**
         * This field is package-private so that FaceButtonToolBoxListener.onShowFace can read it
         * directly to scroll the chat list.
         */
        AbstractChattingListAdapter abstractChattingListAdapter;
        private FaceBoardView faceBoardView;
        private EditText txtMsg;
        private AbstractMoreUIWrapper uiWrapper;

        public FaceButton(Context context) {
            // Passes null attributes, which ends up in the three-argument constructor.
            this(context, null);
        }

        /**
         * 初始化
         */
        private void init() {
            // This is the same face icon that onHideFace restores.
            this.setBackground(ResourceUtils.getDrawable(R.drawable.chat_face_btn));
        }

        public FaceButton(@NonNull Context context, @Nullable AttributeSet attrs) {
            // Uses the theme's standard button style attribute as the default style.
            this(context, attrs, R.attr.buttonStyle);
        }

        public FaceButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // SHOW is a constant false, so every button is GONE and takes no layout space.
            if (!SHOW) {
                //隐藏不用
                this.setVisibility(View.GONE);
            }
        }

        /**
         * 表情功能未启用，此方法不做任何处理
         *
         * @param faceBoardView               表情面板
         * @param abstractChattingListAdapter 聊天消息列表的适配器
         * @param uiWrapper                   表情工具箱
         * @param txtMsg                      消息输入框
         */
        public void setRelatedData(FaceBoardView faceBoardView, AbstractChattingListAdapter abstractChattingListAdapter,
                                   AbstractMoreUIWrapper uiWrapper, final EditText txtMsg) {
        }
    }


    /**
     * 表情面板
     */
    public static class FaceBoardView extends com.quanelor.rc.im.face.FaceBoardView {

        /**
         * Each constructor passes straight through, so all behaviour comes from the base board
         * view.
         */
        public FaceBoardView(Context context) {
            super(context);
        }

        public FaceBoardView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FaceBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }

}
