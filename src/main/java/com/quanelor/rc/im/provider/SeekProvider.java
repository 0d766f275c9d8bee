/*
 * Searches chat conversations listed by the alarms provider for a keyword, and delivers the hits
 * through RxJava Observables wrapped in BaseMessageBean. seekMessage(key) scans every alarm entry:
 * for group entries (alarm type 9) or type 4 entries it loads that conversation's messages and
 * keeps text, file and location messages whose content contains the key. It then folds each
 * conversation's hits into one SeekResult. seekMessage(targetDataId, key) runs Const.init first,
 * then searches only the entry with that data id and emits one SeekResult per matching message.
 * Messages are copied into MessageWithIndexAndAlarmType so each hit keeps its position in the
 * loaded list, and init must run first so mContext is set for those loads.
 */
package com.quanelor.rc.im.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.provider.IMessageSeekProvider;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.utils.MessageUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.AlarmDto;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.List;

import unnamed.BeanTypeConverter;
import io.reactivex.rxjava3.core.ObservableEmitter;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.annotation.Route;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;

@Route(path = "/seek/seek")
public class SeekProvider implements IMessageSeekProvider {

    /**
     * Context handed to the message providers whenever a conversation's messages are loaded; it
     * stays null until init is called.
     */
    private Context mContext;

    /**
     * Maps every alarm entry through buildAlarmSeekResult and keeps only results with a positive
     * count, so the emitted list has at most one SeekResult per conversation with hits. The list
     * is emitted once.
     */
    private void emitAlarmSearchResults(String key, ObservableEmitter<BaseMessageBean<List<SeekResult>>> emitter) throws Throwable {
        MessagesProvider messagesProvider = Const.getIMClientManager().getMessagesProvider();
        // Called before getAlarmsData is read, so the stream below works on the list after this
        // load.
        Const.getIMClientManager().getAlarmsProvider().loadDatasOnce();
        emitter.onNext(BaseMessageBean.getBean(true, StreamSupport.stream(Const.getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList())
                .map(alarmDto -> buildAlarmSeekResult(key, messagesProvider, alarmDto))
                .filter(seekResult -> seekResult.getCount() > 0)
                .collect(Collectors.toList())));
    }

    /**
     * Searches one conversation and emits one SeekResult per matching message, each with count 1
     * and a one-element message list; buildAlarmSeekResult instead groups all hits of a
     * conversation into one result. If no alarm entry has this data id, or its type is neither 9
     * nor 4, nothing is emitted.
     */
    private void emitAlarmMessageMatches(String targetDateId, String key, ObservableEmitter<BaseMessageBean<List<SeekResult>>> emitter,
                                         Boolean aBoolean) {
        MessagesProvider messagesProvider = Const.getIMClientManager().getMessagesProvider();
        Const.getIMClientManager().getAlarmsProvider().loadDatasOnce();
        {
            // Keeps at most the first alarm entry whose data id equals the target; later entries
            // with the same id are ignored.
            List<AlarmDto> alarmDtos = StreamSupport.stream(Const.getIMClientManager().getAlarmsProvider().getAlarmsData().getDataList())
                    .filter(alarmDto -> alarmDto.getDataId().equals(targetDateId))
                    .limit(1)
                    .collect(Collectors.toList());
            if (!alarmDtos.isEmpty()) {
                AlarmDto alarmDto = alarmDtos.get(0);
                if (alarmDto.getAlarmType() == 9) {
                    // 群聊
                    List<Message> messagesList = Const.getIMClientManager().getGroupsMessagesProvider().getMessages(mContext, alarmDto.getDataId()).getDataList();
                    // Pairs each message with its position: the index stream 0..size-1 drives
                    // mapToObj, and a Gson round trip turns each Message into the subclass so
                    // index and alarm type can be attached. The message at position 3 of a
                    // ten-message list gets index 3; an empty list yields no results.
                    List<SeekResult> seekResults = StreamSupport.stream(IntStreams.iterate(0, i -> i + 1).limit(messagesList.size())
                            .mapToObj(i -> {
                                String s = GsonUtils.toJson(messagesList.get(i));
                                MessageWithIndexAndAlarmType messageWithIndex = GsonUtils.fromJson(s, MessageWithIndexAndAlarmType.class);
                                messageWithIndex.setIndex(i);
                                // Tags every copied message with alarm type 4; this is the value
                                // later copied into each SeekMessage.
                                messageWithIndex.setAlarmType(4);
                                return messageWithIndex;
                            })
                            .collect(Collectors.toList()))
                            .filter(message -> {
                                // Only text (0), file (5) and location (8) messages can match;
                                // every other type falls through to false.
                                if (message.getMsgType() == 5 || message.getMsgType() == 0) {
                                    if (message.getMsgType() == 0) {// 文本
                                        String text = message.getText();
                                        // The stored text is first unwrapped with
                                        // QuoteView.getRealMessage and then run through the
                                        // @-mention parser, so the key is matched against the
                                        // parsed result rather than the raw stored string.
                                        String realMessageText = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(text)).toString();
                                        return realMessageText.contains(key);
                                    } else if (message.getMsgType() == 5) {// 文件
                                        FileMeta meta = FileMeta.fromJSON(message.getText());
                                        // File messages keep FileMeta JSON in their text field,
                                        // and only the file name is matched.
                                        return meta.getFileName().contains(key);
                                    }
                                } else if (message.getMsgType() == 8) {// 位置
                                    LocationMeta locationMeta = LocationMeta.fromJSON(message.getText());
                                    // A location matches when either its title or its content
                                    // contains the key.
                                    return locationMeta.getLocationTitle().contains(key)
                                            || locationMeta.getLocationContent().contains(key);
                                }
                                return false;
                            })
                            .map(message -> {
                                SeekResult seekResult = new SeekResult();
                                SeekMessage seekMessage = new SeekMessage();
                                // The preview shown for a hit uses the same quote unwrapping and
                                // mention parsing, formatted per message type by MessageUtils.
                                String realMsgContent = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message.getText())).toString();
                                String dataShow = MessageUtils.parseMessageForShowWithContent(realMsgContent, message.getMsgType());
                                seekMessage.setAlarmContent(dataShow);
                                // Here the result's id and title come from the message sender, not
                                // from the conversation.
                                seekMessage.setDataId(message.getSenderId());
                                seekMessage.setTitle(message.getSenderDisplayName());
                                // Keeps the message's position in the loaded conversation list
                                // along with its date.
                                seekMessage.setIndex(message.getIndex());
                                seekMessage.setDate(message.getDate());
                                seekMessage.setAlarmType(message.getAlarmType());
                                seekResult.setCount(1);
                                seekResult.setMessage(seekMessage);
                                seekResult.setMessageList(Lists.newArrayList(seekMessage));
                                return seekResult;
                            })
                            .collect(Collectors.toList());
                    emitter.onNext(BaseMessageBean.getBean(true, seekResults));
                } else if (alarmDto.getAlarmType() == 4) {
                    // Type 4 entries load their messages from the MessagesProvider instead of the
                    // group messages provider; the rest of the pipeline mirrors the group branch.
                    List<Message> messagesList = messagesProvider.getMessages(mContext, alarmDto.getDataId()).getDataList();
                    List<SeekResult> seekResults = StreamSupport.stream(IntStreams.iterate(0, i -> i + 1).limit(messagesList.size())
                            .mapToObj(i -> {
                                String s = GsonUtils.toJson(messagesList.get(i));
                                MessageWithIndexAndAlarmType messageWithIndex = GsonUtils.fromJson(s, MessageWithIndexAndAlarmType.class);
                                messageWithIndex.setIndex(i);
                                messageWithIndex.setAlarmType(4);
                                return messageWithIndex;
                            })
                            .collect(Collectors.toList()))
                            .filter(message -> {
                                // The checks here cover the same three types as the group branch,
                                // but in a different order.
                                if (message.getMsgType() == 5) {
                                    FileMeta meta = FileMeta.fromJSON(message.getText());
                                    return meta.getFileName().contains(key);
                                } else if (message.getMsgType() == 8) {
                                    LocationMeta location = LocationMeta.fromJSON(message.getText());
                                    return location.getLocationTitle().contains(key) || location.getLocationContent().contains(key);
                                } else if (message.getMsgType() == 0) {
                                    String text = message.getText();
                                    // In this branch text is only unwrapped from quotes, without
                                    // the @-mention parser, before matching; the preview below
                                    // still uses the parser.
                                    String s = QuoteView.getRealMessage(text).toString();
                                    return s.contains(key);
                                }
                                return false;
                            }).map(message -> {
                                SeekResult seekResult = new SeekResult();
                                SeekMessage seekMessage = new SeekMessage();
                                String realMsgContent = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message.getText())).toString();
                                String dataShow = MessageUtils.parseMessageForShowWithContent(realMsgContent, message.getMsgType());
                                seekMessage.setAlarmContent(dataShow);
                                seekMessage.setDataId(message.getSenderId());
                                seekMessage.setTitle(message.getSenderDisplayName());
                                seekMessage.setIndex(message.getIndex());
                                seekMessage.setDate(message.getDate());
                                seekMessage.setAlarmType(message.getAlarmType());
                                seekResult.setCount(1);
                                seekResult.setMessage(seekMessage);
                                seekResult.setMessageList(Lists.newArrayList(seekMessage));
                                return seekResult;
                            }).collect(Collectors.toList());
                    emitter.onNext(BaseMessageBean.getBean(true, seekResults));
                }
            }
        }
    }

    /**
     * Runs the single-conversation search from inside Const.init's callback, so results are
     * emitted only when that callback is invoked.
     */
    private void initAndEmitMatches(String targetDateId, String key, ObservableEmitter<BaseMessageBean<List<SeekResult>>> emitter) throws Throwable {
        Const.init(aBoolean -> emitAlarmMessageMatches(targetDateId, key, emitter, aBoolean));
    }

    /**
     * A Message copy with two extra fields: the message's position in the loaded list and an alarm
     * type tag. equals and hashCode extend Message's with these fields, and the canEqual check
     * keeps equality symmetric with subclasses that override canEqual.
     */
    public static class MessageWithIndexAndAlarmType extends Message {
        private int alarmType;
        private int index;

        public boolean canEqual(Object other) {
            return other instanceof MessageWithIndexAndAlarmType;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof MessageWithIndexAndAlarmType)) {
                return false;
            }
            MessageWithIndexAndAlarmType other = (MessageWithIndexAndAlarmType) o;
            // Asks the other object whether it accepts this one too, so a subclass that narrows
            // canEqual is never reported equal in only one direction.
            if (!other.canEqual(this)) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }
            if (getIndex() != other.getIndex()) {
                return false;
            }
            return getAlarmType() == other.getAlarmType();
        }

        public int getAlarmType() {
            return alarmType;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public int hashCode() {
            // Mixes the parent hash with index and alarm type using multiplier 59; for example a
            // parent hash of 1, index 2 and type 4 give (1*59+2)*59+4 = 3603.
            return (super.hashCode() * 59 + getIndex()) * 59 + getAlarmType();
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            // Prints only the two added fields, not the inherited Message fields.
            return "SeekProvider.MessageWithIndexAndAlarmType(index=" + getIndex() + ", alarmType=" + getAlarmType()
                    + ")";
        }
    }

    /**
     * Folds every match in one conversation into a single SeekResult. Count is the number of
     * matching messages, messageList holds all of them, and message is built from the first hit
     * with the conversation's data id, title and alarm type. For example, three hits in group
     * entry G give count 3 and a header carrying G's id, G's title and type 9. An entry with no
     * hits gets count 0 and is dropped by the caller; other alarm types return the SeekResult
     * without any field set here.
     */
    private SeekResult buildAlarmSeekResult(String key, MessagesProvider messagesProvider, AlarmDto alarmDto) {
        SeekResult seekResult = new SeekResult();
        if (alarmDto.getAlarmType() == 9) {
            // 群聊
            List<Message> messagesList = Const.getIMClientManager().getGroupsMessagesProvider().getMessages(mContext, alarmDto.getDataId()).getDataList();
            // Same indexing, filter and preview steps as the group branch of
            // emitAlarmMessageMatches, but each hit becomes a SeekMessage so they can be grouped
            // below.
            List<SeekMessage> seekMessages = StreamSupport.stream(IntStreams.iterate(0, i -> i + 1).limit(messagesList.size())
                    .mapToObj(i -> {
                        String s = GsonUtils.toJson(messagesList.get(i));
                        MessageWithIndexAndAlarmType messageWithIndex = GsonUtils.fromJson(s, MessageWithIndexAndAlarmType.class);
                        messageWithIndex.setIndex(i);
                        messageWithIndex.setAlarmType(4);
                        return messageWithIndex;
                    })
                    .collect(Collectors.toList()))
                    .filter(message -> {
                        if (message.getMsgType() == 5 || message.getMsgType() == 0) {
                            if (message.getMsgType() == 0) {// 文本
                                String text = message.getText();
                                String realMessageText = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(text)).toString();
                                return realMessageText.contains(key);
                            } else if (message.getMsgType() == 5) {// 文件
                                FileMeta meta = FileMeta.fromJSON(message.getText());
                                return meta.getFileName().contains(key);
                            }
                        } else if (message.getMsgType() == 8) {// 位置
                            LocationMeta locationMeta = LocationMeta.fromJSON(message.getText());
                            return locationMeta.getLocationTitle().contains(key)
                                    || locationMeta.getLocationContent().contains(key);
                        }
                        return false;
                    })
                    .map(message -> {
                        SeekMessage seekMessage = new SeekMessage();
                        String realMsgContent = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message.getText())).toString();
                        String dataShow = MessageUtils.parseMessageForShowWithContent(realMsgContent, message.getMsgType());
                        seekMessage.setAlarmContent(dataShow);
                        seekMessage.setDataId(message.getSenderId());
                        seekMessage.setTitle(message.getSenderDisplayName());
                        seekMessage.setIndex(message.getIndex());
                        seekMessage.setDate(message.getDate());
                        seekMessage.setAlarmType(message.getAlarmType());
                        return seekMessage;
                    })
                    .collect(Collectors.toList());
            // No hits: count is set to 0 so the caller's count filter removes this conversation.
            if (seekMessages.isEmpty()) {
                seekResult.setCount(0);
            } else {
                // The first hit, converted to a SeekMessage, becomes the conversation header. Its
                // data id, title and alarm type are then overwritten with the alarm entry's
                // values.
                SeekMessage seekMessage = BeanTypeConverter.convert(seekMessages.get(0), SeekMessage.class);
                seekMessage.setDataId(alarmDto.getDataId());
                seekMessage.setTitle(alarmDto.getTitle());
                // The header carries type 9, while every listed message keeps the type 4 tag set
                // during indexing.
                seekMessage.setAlarmType(9);
                seekResult.setMessage(seekMessage);
                seekResult.setCount(seekMessages.size());
                seekResult.setMessageList(seekMessages);
            }
        } else if (alarmDto.getAlarmType() == 4) {
            // Type 4 entries read from the MessagesProvider passed in by the caller rather than
            // from the group messages provider.
            List<Message> messagesList = messagesProvider.getMessages(mContext, alarmDto.getDataId()).getDataList();
            List<SeekMessage> seekMessages = StreamSupport.stream(IntStreams.iterate(0, i -> i + 1).limit(messagesList.size())
                    .mapToObj(i -> {
                        String s = GsonUtils.toJson(messagesList.get(i));
                        MessageWithIndexAndAlarmType messageWithIndex = GsonUtils.fromJson(s, MessageWithIndexAndAlarmType.class);
                        messageWithIndex.setIndex(i);
                        messageWithIndex.setAlarmType(4);
                        return messageWithIndex;
                    })
                    .collect(Collectors.toList()))
                    .filter(message -> {
                        if (message.getMsgType() == 5) {
                            FileMeta meta = FileMeta.fromJSON(message.getText());
                            return meta.getFileName().contains(key);
                        } else if (message.getMsgType() == 8) {
                            LocationMeta location = LocationMeta.fromJSON(message.getText());
                            return location.getLocationTitle().contains(key) || location.getLocationContent().contains(key);
                        } else if (message.getMsgType() == 0) {
                            String text = message.getText();
                            // As in the single-conversation search, type 4 text is matched after
                            // quote unwrapping only, without the mention parser.
                            String s = QuoteView.getRealMessage(text).toString();
                            return s.contains(key);
                        }
                        return false;
                    }).map(message -> {
                        SeekMessage seekMessage = new SeekMessage();
                        String realMsgContent = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(message.getText())).toString();
                        String dataShow = MessageUtils.parseMessageForShowWithContent(realMsgContent, message.getMsgType());
                        seekMessage.setAlarmContent(dataShow);
                        seekMessage.setDataId(message.getSenderId());
                        seekMessage.setTitle(message.getSenderDisplayName());
                        seekMessage.setIndex(message.getIndex());
                        seekMessage.setDate(message.getDate());
                        seekMessage.setAlarmType(message.getAlarmType());
                        return seekMessage;
                    }).collect(Collectors.toList());
            if (seekMessages.isEmpty()) {
                seekResult.setCount(0);
            } else {
                SeekMessage seekMessage = BeanTypeConverter.convert(seekMessages.get(0), SeekMessage.class);
                seekMessage.setDataId(alarmDto.getDataId());
                seekMessage.setTitle(alarmDto.getTitle());
                // The header here keeps the same alarm type 4 that each listed message carries.
                seekMessage.setAlarmType(4);
                seekResult.setMessage(seekMessage);
                seekResult.setCount(seekMessages.size());
                seekResult.setMessageList(seekMessages);
            }
        }
        return seekResult;
    }

    @Override
    public void init(Context context) {
        // Stores the context used by every later message load; both seekMessage variants depend on
        // it.
        this.mContext = context;
    }

    @Override
    public Observable<BaseMessageBean<List<SeekResult>>> seekMessage(String key) {
        // Observable.create defers the search until subscription, and no scheduler is applied, so
        // the search runs on the subscribing thread.
        return Observable.create(emitter -> emitAlarmSearchResults(key, emitter));
    }

    @Override
    public Observable<BaseMessageBean<List<SeekResult>>> seekMessage(String targetDataId, String key) {
        // A null or empty target id falls back to the all-conversation search, which changes the
        // result shape from one SeekResult per message to one per conversation.
        if (TextUtils.isEmpty(targetDataId)) {
            return seekMessage(key);
        } else {
            return Observable.create(emitter -> initAndEmitMatches(targetDataId, key, emitter));
        }
    }
}
