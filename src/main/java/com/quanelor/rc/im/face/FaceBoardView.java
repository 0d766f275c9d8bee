/*
 * Panel below the chat input that hosts the emoji page. The constructors inflate the board layout.
 * onFinishInflate then registers a soft-keyboard listener that hides the panel, and adds an
 * EmojiPageFragment into the face container through the host activity's fragment manager, so the
 * context must be a FragmentActivity. Buttons get listeners from getFunctionBtnListener that
 * switch between the panel and the keyboard, and show or hide events go to an OnToolBoxListener.
 * The show and hide paths use both the input field and that listener, so both must be set before a
 * button is pressed.
 */
package com.quanelor.rc.im.face;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.utils.SoftKeyboardStateHelper;

/**
 * 聊天界面的下方的功能面板显示的整体界面。
 * <p>
 * 当前内含一个表情页面的显示。
 */
public class FaceBoardView extends LinearLayout {
	/**
	 * Panel types. layoutType starts hidden, and a button's type is compared with it to decide
	 * whether to toggle.
	 */
	public static final int LAYOUT_TYPE_HIDE = 0;
	public static final int LAYOUT_TYPE_FACE = 1;

	private Context context;
	private EditText inputET;

	private LinearLayout mRlFace;
	private int layoutType = LAYOUT_TYPE_HIDE;
	private EmojiPageFragment emojiPageFragment;

	public FaceBoardView(Context context) {
		this(context, null);
	}

	public FaceBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FaceBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The helper watches the activity window's decor view, so getContext() must be an Activity.
	 */
	private void addKeyboardStateListener() {
		// 接到键盘事件时将功能面板都自动隐藏
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				// 键盘显示就要将功能面板隐藏起来
				hideLayout();
			}

			@Override
			public void onSoftKeyboardClosed() {
				// 键盘关闭时就不要处理什么了
			}
		});
	}

	/**
	 * 点下功能按钮时的处理方法。
	 */
	private void changeLayout(int layoutType) {
			// This only records the type; visibility changes happen in showLayout and hideLayout.
			this.layoutType = layoutType;
	}

	private void init(Context context) {
		this.context = context;
		addView(View.inflate(context, R.layout.chatting_face_mainboard_view, null));
	}

	private void initWidget() {
		mRlFace = (LinearLayout) findViewById(R.id.toolbox_layout_face);

		// 把表情页Fragment加入到功能面板中显示
		FragmentTransaction fragmentTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		emojiPageFragment = new EmojiPageFragment();
		int layoutId = R.id.toolbox_layout_face;
		fragmentTransaction.add(layoutId, emojiPageFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 获得表情功能按钮的监听器。
	 * 
	 * @param which
	 *            哪一个功能按扭
	 */
	public View.OnClickListener getFunctionBtnListener(final int which) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the button of the panel already shown closes it and brings back the
				// keyboard. Any other tap hides the keyboard and shows the chosen panel.
				if (isShow() && which == layoutType) {
					hideLayout();
					ToolKits.showInputMethod((Activity) context, inputET);
				} else {
					ToolKits.hideInputMethod((Activity) context, inputET);
					changeLayout(which);
					showLayout();
					inputET.requestFocus(); // 请求焦点
				}
			}
		};
	}

	/**
	 * 隐藏表情面板。
	 */
	public void hideLayout() {
		// It only acts while the panel is visible, so keyboard events or repeated calls while
		// hidden do not fire onHideFace.
		if (isShow()) {
			mRlFace.setVisibility(View.GONE);
			if(this.layoutType == LAYOUT_TYPE_FACE)
				mFaceListener.onHideFace();
		}
	}

	/**
	 * 当前表情面板是否可见。
	 * 
	 * @return true表示可见，否则不可见
	 */
	public boolean isShow() {
		// mRlFace is assigned in initWidget from onFinishInflate, so this works only after
		// inflation has finished.
		return mRlFace.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		addKeyboardStateListener();
		initWidget();
	}

	/**
	 * 添加一个要操作的输入框对象。
	 * 
	 * @param inputET
	 *            the inputET to set
	 */
	public void setInputEt(EditText inputET) {
		this.inputET = inputET;
	}

	/**
	 * This only stores the listener in the fragment, so it works even before the fragment's views
	 * exist.
	 */
	public void setOnOperationListener(FaceOnOperationListener listener) {
		emojiPageFragment.setOnOperationListener(listener);
	}

	/**
	 * 设置表情面板显示和隐藏时的监听器。
	 *
	 * @param mFaceListener
	 *            the listener to set
	 */
	public void setOnToolBoxListener(OnToolBoxListener mFaceListener) {
		this.mFaceListener = mFaceListener;
	}

	private OnToolBoxListener mFaceListener;
	/**
	 * 显示表情面板。
	 */
	public void showLayout() {
		ToolKits.hideInputMethod((Activity) context, inputET);
		if(this.layoutType == LAYOUT_TYPE_FACE)
			mFaceListener.onShowFace();

		// The panel is made visible 50 ms later, after hideInputMethod has been requested. The
		// listener is also notified from this delayed step.
		mRlFace.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRlFace.setVisibility(View.VISIBLE);
				if (mFaceListener != null) {
					mFaceListener.onShowFace();
				}
			}
		},50L);
	}

	/**
	 * Events from the emoji grid: a chosen emoji entry, or a press on the delete cell.
	 */
	public interface FaceOnOperationListener {
		/** 当某个表情被点击时调用 */
		void selectedIEmoji(FaceEntity item);

		/** 按退格的 */
		void selectedBackSpaceInIEmoji();
	}

	public interface OnToolBoxListener {
		void onShowFace();
		void onHideFace();
	}
}
