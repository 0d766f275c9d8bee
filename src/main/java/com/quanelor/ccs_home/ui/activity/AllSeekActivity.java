/*
 * Searches chat messages and lists the matches, either across all conversations or within one
 * conversation passed in by extras. initData reads the extras, builds the adapter over the shared
 * seekResults list, attaches the text watcher and only then binds the RecyclerView. Each change
 * that leaves text in the box queries the "/seek/seek" provider and replaces seekResults. A row
 * with one match opens the chat at that message, while a row with several relaunches this activity
 * with the matches split into single rows, so the screen nests one level per conversation.
 */
package com.quanelor.ccs_home.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.tencent.mars.xlog.Log;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.ui.view.WithHintEditText;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.IMessageSeekProvider;
import com.quanelor.cs.base.base.BaseActivity;
import com.quanelor.cs.base.observer.CustomObserver;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import unnamed.ImageLoader;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import java8.util.stream.Collectors;
import com.blankj.utilcode.util.TimeUtils;

public class AllSeekActivity extends BaseActivity {



    public TextView backView;
    public WithHintEditText seekEditText;
    public RecyclerView listView;
    /**
     * Created in initAdapter over seekResults itself, so refreshes clear and refill that list in
     * place instead of replacing it.
     */
    public BaseQuickAdapter<IMessageSeekProvider.SeekResult, BaseViewHolder> adapter;
    /**
     * Conversation id and name from the extras; both stay null on a top-level search, which makes
     * clicks fall back to the message's own id and title.
     */
    public String targetId;
    public String targetName;
    public List<IMessageSeekProvider.SeekResult> seekResults = new ArrayList<>();
    public String logTag = "AllSeekActivity";
    /**
     * Alarm type of the conversation from the extras, or -1 when the activity was started without
     * one.
     */
    public int alarmType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_all_seek;
    }


    @Override
    public void initData() {

        // Runs first: the keyword it restores is set before initSearchWatcher attaches the
        // watcher, so restoring it does not start a new search, and any rows passed in are already
        // in seekResults.
        readIntentExtras();

        setupList();

        initSearchWatcher();

        // Must follow setupList, because setAdapter reads the adapter field that initAdapter
        // assigns.
        initRecyclerView();

        backView.setOnClickListener(view -> onBackClick(view));
    }

    @Override
    public void initView() {
        backView = findViewById(R.id.allseek_tv_back);
        seekEditText = findViewById(R.id.seek);
        listView = findViewById(R.id.list);
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    public final void initSearchWatcher(){
        // Looked up once and reused by every text change below.
        IMessageSeekProvider seekProvider =(IMessageSeekProvider) ARouterHelper.getInstance().build("/seek/seek").navigation();
        seekEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty box starts no query and leaves the previous results shown.
                if(!TextUtils.isEmpty(charSequence)){
                    seekProvider.seekMessage(targetId, charSequence.toString()).subscribe(new CustomObserver<BaseMessageBean<List<IMessageSeekProvider.SeekResult>>>() {
                        @Override
                        public void onNext(@NonNull BaseMessageBean<List<IMessageSeekProvider.SeekResult>> listBaseMessageBean) {

                            // Each reply replaces the whole list in place, so the adapter's
                            // reference stays valid, and then every row is refreshed.
                            seekResults.clear();
                            seekResults.addAll(listBaseMessageBean.getData());
                            Log.e(logTag,"获取到了数据:::" + seekResults.size());
                            adapter.notifyDataSetChanged();
                            disposable();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public final void setupList() {

        initAdapter();

        setItemClickListener();
    }

    public final void setItemClickListener() {
        adapter.setOnItemClickListener((adapter1, view, position) -> onSeekResultClick(adapter1, view, position));
    }

    private void onSeekResultClick(BaseQuickAdapter adapter1, View view, int position) {
        // position indexes seekResults directly, because the adapter shows that same list.
        IMessageSeekProvider.SeekResult result = seekResults.get(position);
        IMessageSeekProvider.SeekMessage message = result.getMessage();
        if(result.getCount() == 1){
            int messageIndex = message.getIndex();
            // A friend chat applies when the screen was given type 4, or was given none (-1) and
            // the message itself has type 4; for example, a top-level hit of type 8 opens a group
            // chat.
            boolean friend = ((alarmType == -1 && message.getAlarmType() == 4) || (alarmType == 4));
            if(friend){
                // On a top-level search there is no target id, so the chat is taken from the
                // message; nested screens use the conversation id and name from their extras.
                if(TextUtils.isEmpty(targetId)){
                    ProviderUtils.getImStartChattingProvider().startFriendChatting(message.getDataId(), messageIndex);
                } else {
                    ProviderUtils.getImStartChattingProvider().startFriendChatting(targetId, messageIndex);
                }
            } else {
                if(TextUtils.isEmpty(targetId)){
                    ProviderUtils.getImStartChattingProvider().startGroupChatting(message.getDataId(), message.getTitle(), messageIndex);
                } else {
                    ProviderUtils.getImStartChattingProvider().startGroupChatting(targetId, targetName, messageIndex);
                }

            }
        } else {
            String id = message.getDataId();
            String title = message.getTitle();
            // Splits the grouped hit into one SeekResult per message, each with count 1 and a
            // one-item message list, so every row in the nested screen takes the single-match path
            // above.
            List<IMessageSeekProvider.SeekResult> results = StreamSupport.stream(result.getMessageList()).map(seekMessage -> {
                IMessageSeekProvider.SeekResult seekResult = new IMessageSeekProvider.SeekResult();
                seekResult.setCount(1);
                seekResult.setMessage(seekMessage);
                seekResult.setMessageList(Lists.newArrayList(seekMessage));
                return seekResult;
            }).collect(Collectors.toList());
            // The rows travel as JSON in the seekResult extra, and readIntentExtras of the new
            // instance turns them back into the list.
            String json = GsonUtils.toJson(results);
            Intent intent = new Intent(this, AllSeekActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("name", title);
            intent.putExtra("seekResult", json);
            // The current keyword goes along so the nested rows can highlight it and the edit text
            // shows it again.
            intent.putExtra("seekContent", seekEditText.getText().toString());
            intent.putExtra("alarmType", message.getAlarmType());
            startActivity(intent);
        }
    }

    public final void initAdapter() {

        adapter = new BaseQuickAdapter<IMessageSeekProvider.SeekResult, BaseViewHolder>(R.layout.main_alarms_list_item2, seekResults) {
                    @Override
                     public void convert(@NonNull BaseViewHolder holder, IMessageSeekProvider.SeekResult seekResult) {
                        IAlarmProvider.Alarm message = seekResult.getMessage();
                        // Tags the row with the message it now shows, so the asynchronous user
                        // lookup below can tell whether the recycled row still belongs to that
                        // message before writing to it.
                        holder.itemView.setTag(R.id.main_alarms_list_item_titleView, message);

                        int iconResId = R.id.main_alarms_list_item_iconView;
                        // A Runnable under the icon id is the remover left by an earlier type 9
                        // binding; running it stops the old group avatar LiveData from painting
                        // over this row.
                        Object previousAvatar = holder.itemView.getTag(iconResId);
                        if (previousAvatar instanceof Runnable) {
                            ((Runnable) previousAvatar).run();
                            holder.itemView.setTag(iconResId, null);
                        }
                        holder.setVisible(iconResId, true);
                        holder.setText(R.id.main_alarms_list_item_titleView, message.getTitle());
                        holder.setGone(R.id.main_alarms_list_item_alwayTopIconView, true);
                        holder.setGone(R.id.main_alarms_list_item_flagNumView, true);
                        // Single matches show the date and the message text with the keyword
                        // highlighted; grouped results show an empty date and a match count
                        // instead.
                        if(seekResult.getCount() == 1){
                            holder.setText(R.id.main_alarms_list_item_dateView, TimeUtils.millis2String(message.getDate()));
                            String alarmContent = message.getAlarmContent();
                            String keyword = seekEditText.getText().toString();
                            int keywordIndex = alarmContent.indexOf(keyword);
                            TextView msgView = holder.getView(R.id.main_alarms_list_item_msgView);
                            // Plain text is shown when the content lacks the keyword; with an
                            // empty keyword indexOf returns 0, so the highlight path runs.
                            if(keywordIndex < 0){
                                msgView.setText(alarmContent);
                            } else {
                                // Posted so it runs after layout, when getWidth returns the real
                                // width that computeLineEnd needs to measure the first line.
                                msgView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int lineCharSize = computeLineEnd(alarmContent, msgView.getPaint(), msgView.getWidth());
                                        // The trimming paths apply only when the keyword starts
                                        // two characters or fewer before the end of the first
                                        // line, or later; for example, with 20 characters per
                                        // line, indexes 18 and above qualify, and lower ones get
                                        // the full text with the highlight.
                                        if((alarmContent.length() >= lineCharSize - 2) && (keywordIndex >= lineCharSize - 2)){
                                            int rlen = alarmContent.length() - keywordIndex;
                                            // Taken when the text from the keyword to the end fits
                                            // in about one line; for example, with 20 per line,
                                            // content of 40 and the keyword at 30, rlen is 10, so
                                            // the full text is shown with start ellipsis and the
                                            // tail with the keyword stays visible.
                                            if(rlen - 2 < lineCharSize){
                                                msgView.setEllipsize(TextUtils.TruncateAt.START);
                                                SpanUtils spanUtils = SpanUtils.with(msgView);
                                                spanUtils.append(alarmContent.substring(0, keywordIndex));
                                                spanUtils.append(alarmContent.substring(keywordIndex, keywordIndex + keyword.length()));
                                                spanUtils.setForegroundColor(Color.parseColor("#2BA245"));
                                                spanUtils.append(alarmContent.substring(keywordIndex + keyword.length()));
                                                spanUtils.create();
                                            } else {
                                                // Otherwise a window of about one line centred on
                                                // the keyword is cut out. With 20 per line, a
                                                // keyword at 30 of length 2 and content of 80, it
                                                // takes indexes 20 to 40 and wraps them in dots; the
                                                // end is stretched when the keyword is longer than
                                                // half a line.
                                                int startIndex = keywordIndex - lineCharSize / 2;
                                                int endIndex = Math.max(keywordIndex + lineCharSize / 2, keywordIndex + keyword.length());
                                                String okstr =  alarmContent.substring(startIndex, endIndex);
                                                String show = "..." + okstr + "...";
                                                // Found again in the excerpt because the leading
                                                // dots shift positions; indexOf returns the first
                                                // occurrence in the window.
                                                int newIndex = show.indexOf(keyword);
                                                SpanUtils spanUtils = SpanUtils.with(msgView);
                                                spanUtils.append(show.substring(0, newIndex));
                                                spanUtils.append(show.substring(newIndex, newIndex + keyword.length()));
                                                spanUtils.setForegroundColor(Color.parseColor("#2BA245"));
                                                spanUtils.append(show.substring(newIndex + keyword.length()));
                                                spanUtils.create();
                                            }
                                        } else {
                                            SpanUtils spanUtils = SpanUtils.with(msgView);
                                            spanUtils.append(alarmContent.substring(0, keywordIndex));
                                            spanUtils.append(alarmContent.substring(keywordIndex, keywordIndex + keyword.length()));
                                            spanUtils.setForegroundColor(Color.parseColor("#2BA245"));
                                            spanUtils.append(alarmContent.substring(keywordIndex + keyword.length()));
                                            spanUtils.create();
                                        }
                                    }
                                });
                            }
                        } else {
                            holder.setText(R.id.main_alarms_list_item_dateView, "");
                            holder.setText(R.id.main_alarms_list_item_msgView, seekResult.getCount() + "条相关的聊天记录");
                        }
                        // The icon depends on the message's alarm type; types 4, 8 and 9 also load
                        // an avatar asynchronously.
                        if (message.getAlarmType() == 2) {
                            holder.setImageResource(iconResId, R.drawable.main_alarms_sns_addfriendreject2r_message_icon);
                        } else if (message.getAlarmType() == 4 || message.getAlarmType() == 8) {
                            holder.setImageResource(iconResId, R.drawable.main_alarms_chat_message_icon);
                            String dataId = message.getDataId();
                            if(dataId != null){
                                // The lookup resolves later, and the tag check in onNext drops the
                                // reply if the row was rebound to another message meanwhile.
                                // Otherwise the title becomes the first value and the icon the
                                // bitmap.
                                ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(dataId).subscribe(new CustomObserver<Triple<String, String, Bitmap>>() {
                                    @Override
                                    public void onNext(@NonNull Triple<String, String, Bitmap> stringStringBitmapTriple) {
                                        if(stringStringBitmapTriple != null && holder.itemView.getTag(R.id.main_alarms_list_item_titleView) == message){
                                            holder.setText(R.id.main_alarms_list_item_titleView, stringStringBitmapTriple.getFirst());
                                            if (stringStringBitmapTriple.getThird()  != null) {
                                                ImageLoader.with(AllSeekActivity.this).load(stringStringBitmapTriple.getThird()).into((ImageView) holder.getView(R.id.main_alarms_list_item_iconView));
                                            }
                                        }
                                    }
                                });
                            }
                        } else if (message.getAlarmType() == 9) {
                            IGroupAvatarProvider groupAvatarProvider = (IGroupAvatarProvider) ARouterHelper.getInstance().build("/chat/groupAvatar").navigation();
                            if (groupAvatarProvider != null) {
                                LiveData<Bitmap> avatar = groupAvatarProvider.getGroupAvatar(message.getDataId());
                                Observer<Bitmap> avatarObserver = bitmap -> holder.setImageBitmap(R.id.main_alarms_list_item_iconView, bitmap);
                                // Observed with the activity as owner, and the remover is stored
                                // in the icon tag so the next binding of this row detaches it.
                                avatar.observe(AllSeekActivity.this, avatarObserver);
                                holder.itemView.setTag(iconResId, (Runnable) () -> avatar.removeObserver(avatarObserver));
                            }
                        } else if(message.getAlarmType() == 1){
                            holder.setImageResource(iconResId, R.drawable.main_alarms_sns_addfriendrequest_message_icon);
                        } else if(message.getAlarmType() == 7){
                            holder.setImageResource(iconResId, R.drawable.main_alarms_sns_undefine_icon);
                        } else {
                            holder.setImageResource(iconResId, R.drawable.main_alarms_system_message_icon);
                        }
                    }
        };

    }

    /**
     * Returns the character offset where the first line ends when the text is laid out with the
     * given paint and width, which the caller treats as the number of characters per line; null or
     * empty text gives 0.
     */
    public final int computeLineEnd(String alarmContent, TextPaint paint, int width) {
        if(alarmContent == null || "".equals(alarmContent)){
            return 0;
        }
        StaticLayout staticLayout = new StaticLayout(alarmContent, paint, width, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, false);
        return staticLayout.getLineEnd(0);
    }

    /**
     * Every extra is optional. A top-level launch carries none, leaving targetId and targetName
     * null, alarmType -1 and seekResults as it is, while a nested launch from onSeekResultClick
     * carries all five.
     */
    public final void readIntentExtras() {

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        String seekResultJson = intent.getStringExtra("seekResult");
        String seekContent = intent.getStringExtra("seekContent");
        seekEditText.setText(seekContent);
        alarmType = intent.getIntExtra("alarmType", -1);
        if(id != null){
            targetId = id;
        }
        if(name != null){
            targetName = name;
        }
        if(seekResultJson != null){
            // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds
            // SeekResult items rather than untyped maps.
            Type type = new TypeToken<List<IMessageSeekProvider.SeekResult>>() {
            }.getType();
            List<IMessageSeekProvider.SeekResult> list = GsonUtils.fromJson(seekResultJson, type);
            seekResults.clear();
            seekResults.addAll(list);
        }
        // The hint shows the conversation name passed in, and is given null on a top-level search.
        seekEditText.setHintString(name);
    }

    private void onBackClick(View view) {
        finish();
    }
}
