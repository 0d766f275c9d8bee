/*
 * Shows one robot's messages in a RecyclerView, where each row parses its text as a JSON RobotMsg
 * and renders it through Markwon according to msgType. initViews finds the views, builds Markwon
 * and the adapter, then calls initToFriend, which hands an InitToFriendClosure to
 * AspectWeaver.around; the closure's run calls initToFriendBody, which fetches the friend's
 * ArrayListObservable, registers an observer that redraws the list, and gives the adapter its data
 * list. Tapping a row parses routing data and navigates there; once navigation arrives, an
 * in-memory CacheMemoryUtils flag marks the message read, and later binds show it folded and
 * dimmed. friendUIDForInit, taken from the intent or the saved state, keys messages,
 * notifications, read flags and the foreground chat.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.eva.framework.dto.DataFromServer;
import com.quanelor.cmc.provider.INavigateControlCenterProvider;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.cmc.provider.IRobotDataProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.cs.base.utils.StatusBarUtil;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.dto.RobotMsg;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils.MessageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils.ReSendHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.AbstractChattingListAdapter;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.AspectWeaver;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.image.ImageSizeResolver;
import io.noties.markwon.image.AsyncDrawable;
import unnamed.ImageLoader;
import io.noties.markwon.image.ImagesPlugin;
import com.blankj.utilcode.util.ResourceUtils;
import java8.util.stream.IntStreams;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.blankj.utilcode.util.CacheMemoryUtils;
import io.noties.markwon.inlineparser.AutolinkInlineProcessor;
import org.commonmark.parser.Parser;
import io.noties.markwon.Markwon;
import io.noties.markwon.inlineparser.MarkwonInlineParser;
import com.blankj.utilcode.util.ScreenUtils;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.blankj.utilcode.util.GsonUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ActivityUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 机器人消息聊天界面。
 *
 */
@Route(path = "/chat/robotChat")
public class RobotChattingActivity extends DataLoadableActivity {

	private static final String TAG = RobotChattingActivity.class.getSimpleName();

	/**
	 * Prefix of the CacheMemoryUtils keys that mark a robot message as opened. getReadStatusTag
	 * builds the full key.
	 */
	private static final String READ_STATUS = "robot_message_read_status";

	/**
	 * Menu item ids run from 1 to 5, each an offset from CONTEXT_MENU_ID_COPY.
	 */
	private static final int CONTEXT_MENU_ID_COPY = 1;

	private static final int CONTEXT_MENU_ID_FORWARD = CONTEXT_MENU_ID_COPY + 1;

	private static final int CONTEXT_MENU_ID_QUOTE = CONTEXT_MENU_ID_COPY + 2;

	private static final int CONTEXT_MENU_ID_DELETE = CONTEXT_MENU_ID_COPY + 3;

	private static final int CONTEXT_MENU_ID_WITHDRAW = CONTEXT_MENU_ID_COPY + 4;

	/** 最近一次按下时的屏幕坐标。 */
	private Point floatMenuShowPoint = new Point();

	/**
	 * Fourth value of the parsed chat intent; only initDataFromIntent sets it, and it is not
	 * written to or read from the saved instance state.
	 */
	private int selectedIndex;

	/** 显示机器人名称的标题 */
	TextView viewNickName;
	private TextView viewLiveStatus;
	private Button btnBackToFriends = null;
	/**
	 * Created in initListViewAndAdapter; a tap on its balloon scrolls to the last row, and
	 * FriendChattingListAdapter.onScrollToBottom resets its count.
	 */
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

	private LinearLayout layoutChattingRoot = null;

	/**
	 * Must be found in initViews before initListViewAndAdapter and initToFriendBody use it.
	 */
	private RecyclerView chattingListView;

	/**
	 * Built in initListViewAndAdapter; initToFriendBody later gives it chattingDatas' data list,
	 * and all later refreshes use notifyDataSetChanged.
	 */
	private BaseQuickAdapter<Message, BaseViewHolder> baseQuickAdapter;

	/**
	 * Built by initMarkwon before the adapter exists; convert and setMessageRead render markdown
	 * through it.
	 */
	private Markwon markwon;

	/** 当前聊天对象（机器人）的UID */
	String friendUIDForInit = null;

	/** 指示当前是否有系统实时语音消息在等待处理状态 */
	private boolean startupRealTimeVoiceBeCallingForInit = false;
	/** 实时语音信令的最后时间 */
	private long startupRealTimeVoiceBeCallingTimeForInit = 0;

	/** 聊天数据有变化时刷新列表的观察者 */
	private Observer chattingDatasObserver = null;
	/** 当前聊天对象的消息列表 */
	private ArrayListObservable<Message> chattingDatas = null;

	/**
	 * Describes the execution of initToFriend; set once at class load and used by initToFriend to
	 * build each JoinPoint.
	 */
	private static JoinPoint.StaticPart initToFriendJoinPoint;

	static {
		initJoinPointStatics();
	}

	/**
	 * Runs from the static block, so the static part is always set before any instance can call
	 * initToFriend.
	 */
	private static void initJoinPointStatics() {
		final Factory factory;
		factory = new Factory("RobotChattingActivity.java", RobotChattingActivity.class);
		initToFriendJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initToFriend", "com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.RobotChattingActivity", "", "", "", "void"),595);
	}

	/**
	 * Reads the message at the tapped position from chattingDatas and parses its text as a
	 * RobotMsg; when it carries robotData, the parameter object is serialized back to JSON under
	 * the key "parameter" and navigation goes by app module id and sub id. If parsing fails or
	 * yields null, the call to getRobotData throws and the outer catch shows the format-error
	 * toast; the inner catch covers errors raised while building or starting the navigation.
	 */
	private void onMessageClick(BaseQuickAdapter adapter, View view, int position) {
		Message message = chattingDatas.getDataList().get(position);

		String text = message.getText();

		try {
			RobotMsg robotMsg = GsonUtils.fromJson(text, RobotMsg.class);
			final RobotMsg.RobotData robotData = robotMsg.getRobotData();//获取到跳转数据

			if (robotData != null) {
				Bundle bundle = new Bundle();
				try {
					bundle.putString("parameter", GsonUtils.toJson(robotData.getParameter()));//参数对象转为json字符串传递
					ProviderUtils.getNavigationProvider().navigateWithParentIdAndId(bundle, robotData.getAppModuleId(), robotData.getSubId(), new NavCallback() {
						@Override
						public void onArrival(Postcard postcard) {
							// The read flag is stored only when navigation arrives, so a route
							// that fails leaves the message unfolded; onResume's refresh then
							// shows it folded.
							CacheMemoryUtils.getInstance().put(getReadStatusTag(message), Boolean.TRUE);
						}
					});
				} catch (Exception e) {
					ToastUtils.showLong("机器人消息格式错误，无法解析");
				}
			} else {
				ToastUtils.showLong("消息内容错误");
			}
		} catch (Throwable throwable) {
			throwable.fillInStackTrace();
			ToastUtils.showLong("机器人消息格式错误，无法解析");
		}

	}

	/**
	 * 离开当前聊天对象时，取消对其消息列表的监听。
	 *
	 * @param friendUID 聊天对象的UID
	 */
	private void deInitToFriend(String friendUID) {

		// 从消息数据Provider中获取当前聊天对象的聊天信息列表
		chattingDatas = Const.getIMClientManager().getMessagesProvider().getMessages(RobotChattingActivity.this,
				friendUID);

		// 取消注册消息采集器
		if (chattingDatas != null && chattingDatasObserver != null)
			chattingDatas.removeObserver(chattingDatasObserver);
	}

	/**
	 * Never returns null: it gives "" when the top activity is another screen or when this screen
	 * has no UID yet.
	 */
	@NonNull
	public static String getFriendId() {
		String friendId = "";
		Activity activity = ActivityUtils.getTopActivity();
		if (activity instanceof RobotChattingActivity) {
			RobotChattingActivity robotChattingActivity = (RobotChattingActivity) activity;
			friendId = robotChattingActivity.friendUIDForInit != null ? robotChattingActivity.friendUIDForInit : "";
		}
		return friendId;
	}

	/**
	 * Concatenates the prefix, date, current friend UID, protocol fingerprint and text hash
	 * without separators. For example, date 1000, UID "42", fingerprint "fp" and a text hash of 7
	 * give "robot_message_read_status100042fp7". Any change to the text or friend yields a new
	 * key, so the message counts as unread again, and a null text throws a NullPointerException at
	 * hashCode.
	 */
	private String getReadStatusTag(Message message) {
		return READ_STATUS + message.getDate() + friendUIDForInit + message.getFingerPrintOfProtocal() + message.getText().hashCode();
	}

	/**
	 * 聊天数据有更新时的通知（比如发送/接收到新消息了等）
	 * @see #chattingDatasObserver
	 */
	private void onChattingDatasChanged(Observable o, Object arg) {
		// The whole list is redrawn on every change; the update object below is not used to target
		// single rows.
		baseQuickAdapter.notifyDataSetChanged();

		if (arg != null) {
			// 将传过来的更新对象转换为UI层能用的更新结构
			final ArrayListObservable.UpdateDataToObserver udtoDto = (ArrayListObservable.UpdateDataToObserver) arg;
		}
	}

	/**
	 * Creates an empty placeholder list when none exists yet, which initToFriendBody later
	 * replaces, then wires the unread balloon, the layout manager, the row adapter with its four
	 * clickable containers, and the child-click listener.
	 */
	private void initListViewAndAdapter() {
		if (this.chattingDatas == null) {
			this.chattingDatas = new ArrayListObservable<Message>();
		}

		this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
			@Override
			public void fireOnClickBallon() {
				// 滚动到列表最底部（最新消息）
				chattingListView.scrollToPosition(chattingDatas.getDataList().size() - 1);
			}
		};
		chattingListView.setLayoutManager(new LinearLayoutManager(this));
		(baseQuickAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_robot_chatting) {
			// Forwards taps on inner views that set their own click listener to the adapter's
			// child-click listener, with the item's current position, so they reach onMessageClick
			// like taps on the registered containers.
			private void onItemChildClicked(Message message, View view) {
				OnItemChildClickListener onItemChildClickListener = baseQuickAdapter.getOnItemChildClickListener();
				if (onItemChildClickListener != null) {
					onItemChildClickListener.onItemChildClick(baseQuickAdapter, view, baseQuickAdapter.getItemPosition(message));
				}
			}

			// Opens a folded row: it hides the folded title, shows the body view given by click,
			// and shows both hide buttons so the row can be folded again.
			private void expandMessage(BaseViewHolder helper, int click) {
				helper.setGone(R.id.item_robot_chatting_folded_area, true);
				helper.setVisible(click, true);
				helper.setVisible(R.id.item_robot_chatting_markdown_content_hidden_image, true);
				helper.setVisible(R.id.item_robot_chatting_single_action_card_hidden_image, true);
			}

			private void onFoldedTitleClicked(BaseViewHolder helper, int click, View v) {
				expandMessage(helper, click);
			}

			// Reverse of expandMessage: it shows the folded title and hides the body and both hide
			// buttons.
			private void foldMessage(BaseViewHolder helper, int click1) {
				helper.setVisible(R.id.item_robot_chatting_folded_area, true);
				helper.setGone(click1, true);
				helper.setGone(R.id.item_robot_chatting_single_action_card_hidden_image, true);
				helper.setGone(R.id.item_robot_chatting_markdown_content_hidden_image, true);
			}

			private void onMarkdownHiddenClicked(BaseViewHolder helper, int click, View v) {
				foldMessage(helper, click);
			}

			private void onSingleActionHiddenClicked(BaseViewHolder helper, int click, View v) {
				foldMessage(helper, click);
			}

			// Used when a message is already read: it folds the row, renders the title into the
			// folded area, and wires the title to expand the row and either hide button to fold it
			// again. The body is dimmed to alpha 0.5, and setMsgTypeVisible restores it to 1 on
			// the next bind, since holders are reused.
			private void setMessageRead(BaseViewHolder helper, int click, String title) {
				foldMessage(helper, click);

				TextView textView = helper.getView(R.id.item_robot_chatting_folded_area_title);
				textView.setOnClickListener(v -> onFoldedTitleClicked(helper, click, v));
				View viewMarkdown = helper.getView(R.id.item_robot_chatting_markdown_content_hidden_image);
				View viewSingleAction = helper.getView(R.id.item_robot_chatting_single_action_card_hidden_image);
				viewMarkdown.setOnClickListener(v -> onMarkdownHiddenClicked(helper, click, v));
				viewSingleAction.setOnClickListener(v -> onSingleActionHiddenClicked(helper, click, v));
				markwon.setMarkdown(textView, title);
				helper.getView(click).setAlpha(0.5f);
			}

			// Hides every type container and fold control first because a recycled holder may
			// still show another type's views, then shows only the given ids at full alpha. For
			// example, a holder that last showed a folded link and is rebound as unread markdown
			// ends with the link and folded area gone and markdown visible at alpha 1.
			private void setMsgTypeVisible(BaseViewHolder helper, int... ids) {
				helper.setGone(R.id.item_robot_chatting_link, true);
				helper.setGone(R.id.item_robot_chatting_markdown, true);
				helper.setGone(R.id.item_robot_chatting_feed_card, true);
				helper.setGone(R.id.item_robot_chatting_single_action_card, true);
				helper.setGone(R.id.item_robot_chatting_folded_area, true);
				helper.setGone(R.id.item_robot_chatting_markdown_content_hidden_image, true);
				helper.setGone(R.id.item_robot_chatting_single_action_card_hidden_image, true);

				IntStreams.of(ids).forEach(id -> {
					helper.setVisible(id, true);
					helper.getView(id).setAlpha(1f);
				});
			}

			@Override
			public void convert(@NonNull BaseViewHolder helper, Message item) {
				// Missing keys read as FALSE, so a message counts as read only after
				// onMessageClick has stored its flag.
				boolean isRead = CacheMemoryUtils.getInstance().get(getReadStatusTag(item), Boolean.FALSE);

				if (item.isShowTopTime()) {
					helper.setText(R.id.mv_sendtime2020, item.getDateHuman());
					helper.setVisible(R.id.mv_sendtime2020, true);
				} else {
					helper.setGone(R.id.mv_sendtime2020, true);
				}

				String text = item.getText();
				RobotMsg robotMsg = null;
				// For markdown the displayed text becomes the markdown body; for the other types
				// it stays the raw JSON and each branch takes its own fields.
				try {
					robotMsg = GsonUtils.fromJson(text, RobotMsg.class);
					if ("markdown".equals(robotMsg.getMsgContent().getMsgType())) {
						text = robotMsg.getMsgContent().getMarkdown().getText();
					}
				} catch (Throwable throwable) {
					throwable.fillInStackTrace();
					robotMsg = new RobotMsg();
					RobotMsg.MsgContent content = new RobotMsg.MsgContent();
					content.setLink(new RobotMsg.MsgContent.Link());
					content.getLink().setText("错误的机器人消息");
					content.setMsgType("markdown");
					robotMsg.setMsgContent(content);
					text = "错误的机器人消息";
				}


				if ("markdown".equals(robotMsg.getMsgContent().getMsgType())) {
					int id = R.id.item_robot_chatting_markdown;
					setMsgTypeVisible(helper, id);
					TextView textView = (TextView) helper.getView(R.id.item_robot_chatting_markdown_content);
					markwon.setMarkdown(textView, text);

					// Taps on the markdown text reach onMessageClick through onItemChildClicked.
					textView.setOnClickListener(v -> onItemChildClicked(item, v));
					if (isRead) {//设置了查阅后隐藏，用于已读消息重新查阅
						setMessageRead(helper, id, text);
					}
				} else if ("link".equals(robotMsg.getMsgContent().getMsgType())) {
					int id = R.id.item_robot_chatting_link;
					setMsgTypeVisible(helper, id);
					RobotMsg.MsgContent.Link link = robotMsg.getMsgContent().getLink();
					// With a null link object the container stays visible but its fields keep what
					// the recycled holder last showed.
					if (link != null) {
						helper.setText(R.id.item_robot_chatting_link_title, link.getTitle());
						helper.setText(R.id.item_robot_chatting_link_content, link.getText());
						// The explicit gone branch is needed because setMsgTypeVisible does not
						// reset the image view, and a reused holder could still show an earlier
						// picture.
						if (!TextUtils.isEmpty(link.getPicUrl())) {
							int imgID = R.id.item_robot_chatting_link_img;
							helper.setVisible(imgID, true);
							ImageLoader.with(RobotChattingActivity.this).load(link.getPicUrl()).into((ImageView) helper.getView(imgID));
						} else {
							helper.setGone(R.id.item_robot_chatting_link_img, true);
						}
						if (isRead) {
							setMessageRead(helper, id, link.getTitle());
						}
					}
				} else if ("singleActionCard".equals(robotMsg.getMsgContent().getMsgType())) {
					int id = R.id.item_robot_chatting_single_action_card;
					setMsgTypeVisible(helper, id);
					RobotMsg.MsgContent.SingleActionCard singleActionCard = robotMsg.getMsgContent().getSingleActionCard();
					if (singleActionCard != null) {
						TextView textView = (TextView) helper.getView(R.id.item_robot_chatting_single_action_card_content);
						// Card text is markdown, while the action label is set as plain text from
						// singleTitle.
						markwon.setMarkdown(textView, singleActionCard.getText());
						TextView textViewClick = (TextView) helper.getView(R.id.item_robot_chatting_single_action_card_click);
						textViewClick.setText(singleActionCard.getSingleTitle());
						if (isRead) {
							setMessageRead(helper, id, singleActionCard.getText());
						}
					}
				} else if ("feedCard".equals(robotMsg.getMsgContent().getMsgType())
						|| "multiActionCard".equals(robotMsg.getMsgContent().getMsgType())) {
					// These two types reuse the markdown container to show a fixed notice; when
					// read, the row folds with the single-action-card view as the body.
					setMsgTypeVisible(helper, R.id.item_robot_chatting_markdown);
					helper.setText(R.id.item_robot_chatting_markdown_content, "暂未开放支持的消息格式");
					if (isRead) {
						int id = R.id.item_robot_chatting_single_action_card;
						setMessageRead(helper, id, "暂未开放支持的消息格式");
					}
				} else if ("text".equals(robotMsg.getMsgContent().getMsgType())) {
					setMsgTypeVisible(helper, R.id.item_robot_chatting_markdown);
					helper.setText(R.id.item_robot_chatting_markdown_content, "暂未开放支持的消息格式");
					if (isRead) {
						int id = R.id.item_robot_chatting_single_action_card;
						setMessageRead(helper, id, "暂未开放支持的消息格式");
					}
				} else {
					// Unknown types show a notice and get no folded state, even when read.
					setMsgTypeVisible(helper, R.id.item_robot_chatting_markdown);
					helper.setText(R.id.item_robot_chatting_markdown_content, "不支持的消息格式");
				}


			}
		}).addChildClickViewIds(R.id.item_robot_chatting_link,
				R.id.item_robot_chatting_markdown,
				R.id.item_robot_chatting_feed_card,
				R.id.item_robot_chatting_single_action_card);
		// Taps on the four containers registered above, and taps forwarded by onItemChildClicked,
		// all end in onMessageClick.
		baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> onMessageClick(adapter, view, position));
		chattingListView.setAdapter(baseQuickAdapter);
	}


	/**
	 * Configures Markwon with a placeholder drawable for loading images, an inline parser that
	 * adds autolinks so bare URLs become links, a link resolver that only toasts the URL instead
	 * of opening it, and a fixed image size.
	 */
	private void initMarkwon() {
		Markwon.Builder builder = Markwon.builder(this);
		builder.usePlugin(ImagesPlugin.create(plugin ->
				plugin.placeholderProvider(drawable -> ResourceUtils.getDrawable(R.drawable.chatting_location_preview_default))
		));

		builder.usePlugin(new AbstractMarkwonPlugin() {
			@Override
			public void configureParser(@NonNull Parser.Builder builder) {
				MarkwonInlineParser.FactoryBuilder factory = MarkwonInlineParser.factoryBuilder();
				factory.addInlineProcessor(new AutolinkInlineProcessor());
				builder.inlineParserFactory(factory.build());

			}
		});
		builder.usePlugin(new AbstractMarkwonPlugin() {
			@Override
			public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
				builder.linkResolver((view, link) -> ToastUtils.showLong(link));
				builder.imageSizeResolver(new ImageSizeResolver() {
					@NonNull
					@Override
					public Rect resolveImageSize(@NonNull AsyncDrawable config) {
						// Images are sized 2:1 at two-thirds of the screen width with integer
						// division; for example, 1080 gives a width of 360 and a 720×360 rect.
						int width = ScreenUtils.getScreenWidth() / 3;
						return new Rect(0, 0, width * 2, width);
					}
				});
			}
		});
		markwon = builder.build();
	}

	/**
	 * Runs initToFriendBody through AspectWeaver.around, with closure state [activity,
	 * joinPoint]. Any throwable is rethrown unchanged by rethrow$.
	 */
	private void initToFriend() {
		try {
			JoinPoint joinPoint = Factory.makeJP(initToFriendJoinPoint, this, this);
			AspectWeaver runner = AspectWeaver.aspectOf();
			// The order must match InitToFriendClosure.run, which casts index 0 to the activity
			// and index 1 to the JoinPoint.
			Object[] state = new Object[]{this, joinPoint};
			runner.around(new InitToFriendClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Static because the closure calls it with the activity passed in; it needs viewNickName,
	 * baseQuickAdapter, chattingListView and friendUIDForInit already set.
	 */
	public static final void initToFriendBody(final RobotChattingActivity activity, JoinPoint joinPoint) {
		IRobotDataProvider provider = (IRobotDataProvider) ARouterHelper.getInstance().build("/chat/robotData").navigation();
		// The robot's name is fetched off the main thread and posted back; when this body runs on
		// the main thread, the posted update runs only after it returns, so it replaces the
		// placeholder set below.
		ThreadUtils.getCachedPool().submit(new Runnable() {
			@Override
			public void run() {
				String robotName = provider.getRobotNameSync(activity.friendUIDForInit);
				ThreadUtils.runOnUiThread(() -> activity.viewNickName.setText(robotName));
			}
		});

		activity.viewNickName.setText("机器人");
		// ** 以下代码行初始化聊天界面基础列表数据

		// 开始从内存中加载聊天数据
		activity.chattingDatasObserver = (given0, given1) -> activity.onChattingDatasUpdate(given0, given1);

		// 从消息数据Provider中获取当前聊天对象的聊天信息列表
		activity.chattingDatas = Const.getIMClientManager().getMessagesProvider().getMessages(activity, activity.friendUIDForInit);

		// 注册消息采集器
		activity.chattingDatas.addObserver(activity.chattingDatasObserver);

		// The adapter shows the provider's list directly, and the observer registered above keeps
		// it redrawn when that list changes.
		activity.baseQuickAdapter.setNewInstance(activity.chattingDatas.getDataList());
		activity.baseQuickAdapter.notifyDataSetChanged();
		// Jumps to the newest message; an empty list gives position -1.
		activity.chattingListView.scrollToPosition(activity.chattingDatas.getDataList().size() - 1);
	}

	/**
	 * Records the raw screen position of each press in floatMenuShowPoint. Exceptions from normal
	 * dispatch are logged and the event is reported as not consumed instead of ending the
	 * activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			floatMenuShowPoint.x = (int) ev.getRawX();
			floatMenuShowPoint.y = (int) ev.getRawY();
		}

		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return false;
	}

	@Override
	public void initDataFromIntent() {
		ArrayList<Object> chattingData = IntentFactory.parseChatIntent(getIntent());
		this.friendUIDForInit = (String) chattingData.get(0);
		this.startupRealTimeVoiceBeCallingForInit = (Boolean) chattingData.get(1);
		this.startupRealTimeVoiceBeCallingTimeForInit = (Long) chattingData.get(2);
		this.selectedIndex = (Integer) chattingData.get(3);
	}

	/**
	 * Tapping the status view opens the friend's "personInfo" page with the UID under "id", and
	 * nothing happens when no navigation provider is available; the back button only finishes the
	 * activity.
	 */
	@Override
	public void initListeners() {
		// 点击标题栏的状态区域时，进入该聊天对象的资料页
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				INavigateControlCenterProvider navigationProvider = ProviderUtils.getNavigationProvider();
				if (navigationProvider != null) {
					Bundle bundle = new Bundle();
					bundle.putString("id", friendUIDForInit);
					navigationProvider.navigateWithName(bundle, "personInfo");
				}
			}
		};
		viewLiveStatus.setOnClickListener(l);

		btnBackToFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Order matters: views, then Markwon, then the adapter, and only then initToFriend, whose body
	 * uses all three. The notification clearing relies on friendUIDForInit already holding the
	 * friend's UID.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.robot_chatting_list_view);
		StatusBarUtil.setStatusBar(Color.parseColor("#ededed"), this);
		viewNickName = (TextView) findViewById(R.id.chatting_list_view_nickNameView);
		viewLiveStatus = (TextView) findViewById(R.id.chatting_list_view_liveStatusView);
		btnBackToFriends = (Button) findViewById(R.id.chatting_list_view_backToFriendsBtn);

		layoutChattingRoot = (LinearLayout) findViewById(R.id.chatting_list_view_rootLL);
		this.chattingListView = (RecyclerView) findViewById(R.id.chatting_list_view_listView);

		this.initMarkwon();
		// 初始化消息列表和消息列表适配器对象
		initListViewAndAdapter();

		initToFriend();

		// 创建时不加载数据
		this.setLoadDataOnCreate(false);

		// 清除该聊天对象的通知
		((INotificationProvider) ARouterHelper.getInstance().build("/notification/notification").navigation())
				.clearNotifyByTag(friendUIDForInit);
	}

	/**
	 * Removes the list observer before the activity is torn down, so list changes stop reaching
	 * this adapter.
	 */
	@Override
	public void onDestroy() {

		// 将本界面中需要释放的资源释放掉
		deInitToFriend(friendUIDForInit);

		super.onDestroy();
	}

	/**
	 * Clears the foreground chat UID and the call and upload observers, so the client manager no
	 * longer treats this chat as open; onResume sets the UID again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Const.getIMClientManager().setCurrentFrontChattingUserUID(null);
		Const.getIMClientManager().getTransDataListener().setViodeoChatRequestObserver(null);
		Const.getIMClientManager().getTransDataListener().setRealTimeVoiceChatRequestObserver(null);

		Const.getBigFileUploadManager().setFileStatusChangedObserver(null);
	}

	/**
	 * Restores only the UID and the two voice-call values; selectedIndex is not part of the saved
	 * state.
	 */
	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.friendUIDForInit = savedInstanceState.getString("friendUIDForInit");
		this.startupRealTimeVoiceBeCallingForInit = savedInstanceState.getBoolean("startupRealTimeVoiceBeCallingForInit");
		this.startupRealTimeVoiceBeCallingTimeForInit = savedInstanceState.getLong("startupRealTimeVoiceBeCallingTimeForInit");
	}

	/**
	 * Marks this friend as the foreground chat and resets its unread count before redrawing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 设置当前用户处于前台聊天界面
		Const.getIMClientManager().setCurrentFrontChattingUserUID(friendUIDForInit);

		// 重置该聊天对象的新消息个数
		Const.getIMClientManager().getAlarmsProvider().resetFlagNum(10, friendUIDForInit, 0, true);

		// Redraws so that messages flagged read while another screen was open now show folded.
		baseQuickAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("friendUIDForInit", friendUIDForInit);
		outState.putBoolean("startupRealTimeVoiceBeCallingForInit", startupRealTimeVoiceBeCallingForInit);
		outState.putLong("startupRealTimeVoiceBeCallingTimeForInit", startupRealTimeVoiceBeCallingTimeForInit);
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}


	/**
	 * Because T is inferred as RuntimeException at the call site, checked throwables pass without
	 * a throws clause. The RuntimeException return type lets callers write "throw rethrow$(t)"
	 * even though the method never returns normally.
	 */
	private static final <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Target of the observer lambda built in initToFriendBody; it forwards to
	 * onChattingDatasChanged.
	 */
	public void onChattingDatasUpdate(Observable o, Object arg) {
		onChattingDatasChanged(o, arg);
	}

	@Override
	public void refreshToView(Object dataFromServer) {

	}

	@Override
	public DataFromServer queryData(String... pNames) {
		return null;
	}

	/**
	 * Inner class, so it reads the activity's current chattingDatas, friendUIDForInit and balloon
	 * each time a method runs.
	 */
	public class FriendChattingListAdapter extends AbstractChattingListAdapter {

		public FriendChattingListAdapter(Activity context, ListView lvChat, String friendUID) {
			super(context, lvChat, friendUID, true);
		}

		@Override
		public ArrayListObservable<Message> getChattingDatas() {
			return RobotChattingActivity.this.chattingDatas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		public void sendImageOrVoiceMessageAsyncImpl(int type, boolean isTransitionalMsgEnabled, String filePath, String thumbnailFilePath) {
			// Sends only when transitional messages are enabled: type 1 sends an image, type 2
			// sends voice, and other types are ignored; the target is the activity's
			// friendUIDForInit.
			if (isTransitionalMsgEnabled) {
				switch (type) {
					case 1: //照片（图片）
						MessageHelper.sendImageMessageAsync(context, RobotChattingActivity.this.friendUIDForInit, filePath, thumbnailFilePath, null);
						break;
					case 2: //语音
						MessageHelper.sendVoiceMessageAsync(context, RobotChattingActivity.this.friendUIDForInit, filePath, thumbnailFilePath, null);
						break;
					default:
						break;
				}
			}
		}


		@Override
		public void reSendImpl(Message cme) {
			// Resends to the friendUID field of this adapter rather than to the activity's UID.
			ReSendHelper.reSend(context, cme, friendUID);
		}

		/**
		 * 滚动到底部时，重置未读消息气球提示按钮的计数。
		 */
		@Override
		public void onScrollToBottom() {
			// The wrapper exists only after initListViewAndAdapter has run, so the null check
			// covers calls made earlier.
			if (RobotChattingActivity.this.unreadMessageBallonWrapper != null)
				RobotChattingActivity.this.unreadMessageBallonWrapper.resetUnreadCount();
		}

		@Override
		public Bitmap getFriendAvatarBitmap() {
			// Neither avatar is provided, so both getters return null.
			return null;
		}

		@Override
		public Bitmap getLocalAvatarBitmap() {
			return null;
		}
	}

}
