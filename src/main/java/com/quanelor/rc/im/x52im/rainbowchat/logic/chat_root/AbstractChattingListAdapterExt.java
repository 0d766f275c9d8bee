/*
 * Builds and fills chat-list item views for a list adapter. inflateChattingListItemView picks a
 * left or right layout by message view type. setChatMessageItemContentValue then fills the item's
 * ViewHolder from the message text, choosing text, image, voice, file, short-video, contact or
 * location rendering by type, and finally shows or hides the quoted-message view. Image loads go
 * through an AsyncBitmapLoader whose callbacks redraw the view and call notifyDataSetChanged on
 * the adapter. The process*OfSentForGetView methods turn a message's secondary send status (codes
 * 0 to 4) into progress, hint and visibility changes, and for a pending image or voice message
 * they also start the upload.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.ait.text.MentionTextView;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader2;
import com.quanelor.rc.im.eva.android.x.RoundedBitmapDrawableUtility;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.SendImageHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.utils.LocationUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.more.avatar.AvatarHelper;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.Observer;

import unnamed.FileSizeFormatter;

public class AbstractChattingListAdapterExt {
    private static final String TAG = "AbstractChattingListAdapterExt";

    /**
     * Types 0 to 8 each have a mirrored pair of layouts, chosen by isMine: right for the user's
     * own messages, left for others. Types 90 and 91 have one layout each. Any other type returns
     * null. An inflation exception is logged as a warning and also returns null, so callers must
     * handle a null view.
     */
    public static View inflateChattingListItemView(LayoutInflater inflater, int viewType, boolean isMine) {
        try {
            if (viewType == 0) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right : R.layout.chatting_list_item_left, null);
            }
            if (viewType == 1) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_image : R.layout.chatting_list_item_left_image, null);
            }
            if (viewType == 2) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_voice : R.layout.chatting_list_item_left_voice, null);
            }
            if (viewType == 3) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_gift4send : R.layout.chatting_list_item_left_gift4send, null);
            }
            if (viewType == 4) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_gift4get : R.layout.chatting_list_item_left_gift4get, null);
            }
            if (viewType == 5) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_file : R.layout.chatting_list_item_left_file, null);
            }
            if (viewType == 6) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_shortvideo : R.layout.chatting_list_item_left_shortvideo, null);
            }
            if (viewType == 7) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_contact : R.layout.chatting_list_item_left_contact, null);
            }
            if (viewType == 8) {
                return inflater.inflate(isMine ? R.layout.chatting_list_item_right_location : R.layout.chatting_list_item_left_location, null);
            }
            if (viewType == 90) {
                return inflater.inflate(R.layout.chatting_list_item_systeminfo, null);
            }
            if (viewType == 91) {
                return inflater.inflate(R.layout.chatting_list_item_revoked, null);
            }
            return null;
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * With a uid, requests that user's avatar URL at 144x144. A cached bitmap is shown at once;
     * otherwise the placeholder icon is shown until the async callback sets the bitmap and
     * refreshes the adapter. A null uid always gets the placeholder and starts no load.
     */
    private static void loadHeadIconForContact(final Context ctx, final String uid, final BaseAdapter listAdapter, ImageView ev, AsyncBitmapLoader _imageLoader) {
        Bitmap cacheImage;
        if (uid != null) {
            String httpURL = AvatarHelper.getUserAvatarDownloadURL(ctx, uid);
            cacheImage = _imageLoader.loadBitmap(ev, httpURL, null, new AsyncBitmapLoader.ImageCallBack() {
                @Override
                public void imageLoad(ImageView v, Bitmap bitmap) {
                    v.setImageBitmap(bitmap);
                    listAdapter.notifyDataSetChanged();
                }
            }, null, 144, 144, false);
        } else {
            cacheImage = null;
        }
        if (cacheImage != null) {
            ev.setImageBitmap(cacheImage);
        } else {
            ev.setImageResource(R.drawable.main_alarms_chat_message_icon);
        }
    }

    /**
     * Shared loader for images with optional rounded corners. A cornerRadius_dp above 0 sends
     * every result through RoundedBitmapDrawableUtility, with the dp radius converted to pixels by
     * ToolKits.dip2px. A drawable id of -1 means that case leaves the view as it is. The returned
     * bitmap is the cached copy; null means the load goes on asynchronously and ends in one of the
     * callbacks.
     */
    private static void loadImageForCommon(final Context ctx, final BaseAdapter listAdapter, final ImageView ev, String httpURL, String localFileName, AsyncBitmapLoader _imageLoader, final int imgForDefalt, final int imgForFial, final int cornerRadius_dp, final int border_px, final int border_clolr) {
        Bitmap cacheImage = _imageLoader.loadBitmap(ev, httpURL, localFileName, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void imageLoad(ImageView v, Bitmap bitmap) {
                // After an async load the bitmap is drawn rounded or plain by the same radius
                // rule, then the adapter is told to refresh the list.
                int i = cornerRadius_dp;
                if (i > 0) {
                    Context context = ctx;
                    RoundedBitmapDrawableUtility.toRound(context, bitmap, v, ToolKits.dip2px(context, i), border_px, border_clolr);
                } else {
                    v.setImageBitmap(bitmap);
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void imageLoadFaild(ImageView v) {
                // On failure imgForFial is drawn, unless it is -1.
                int i = imgForFial;
                if (i != -1) {
                    int i2 = cornerRadius_dp;
                    if (i2 > 0) {
                        Context context = ctx;
                        RoundedBitmapDrawableUtility.toRound(context, i, v, ToolKits.dip2px(context, i2), border_px, border_clolr);
                    } else {
                        v.setImageResource(i);
                    }
                }
            }
        });
        // With no cached bitmap a placeholder is drawn while loading. The rounded path draws
        // imgForFial and the plain path draws imgForDefalt. Both callers in this class pass one
        // drawable id for both, so the placeholder looks the same either way.
        if (cacheImage == null) {
            if (imgForDefalt != -1) {
                if (cornerRadius_dp > 0) {
                    RoundedBitmapDrawableUtility.toRound(ctx, imgForFial, ev, ToolKits.dip2px(ctx, cornerRadius_dp), border_px, border_clolr);
                    return;
                } else {
                    ev.setImageResource(imgForDefalt);
                    return;
                }
            }
            return;
        }
        if (cornerRadius_dp > 0) {
            RoundedBitmapDrawableUtility.toRound(ctx, cacheImage, ev, ToolKits.dip2px(ctx, cornerRadius_dp), border_px, border_clolr);
        } else {
            ev.setImageBitmap(cacheImage);
        }
    }

    /**
     * Image messages are always drawn with a 14dp radius and a 1px white border through
     * toRound4ImageMessage, and are requested at 450x450. chatting_send_pic_defalt is shown while
     * loading and chatting_send_pic_faild on failure.
     */
    private static void loadImageForMessage(final Context ctx, final BaseAdapter listAdapter, final ImageView ev, String httpURL, String localFileName, AsyncBitmapLoader _imageLoader) {
        Bitmap cacheImage = _imageLoader.loadBitmap(ev, httpURL, localFileName, new AsyncBitmapLoader.ImageCallBack() {
            @Override
            public void imageLoad(ImageView v, Bitmap bitmap) {
                AbstractChattingListAdapterExt.toRound4ImageMessage(ctx, bitmap, v);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void imageLoadFaild(ImageView v) {
                AbstractChattingListAdapterExt.toRound4ImageMessage(ctx, R.drawable.chatting_send_pic_faild, v);
            }
        }, 450, 450);
        if (cacheImage == null) {
            toRound4ImageMessage(ctx, R.drawable.chatting_send_pic_defalt, ev);
        } else {
            toRound4ImageMessage(ctx, cacheImage, ev);
        }
    }

    /**
     * Location previews use the same default drawable as placeholder and failure image, with a
     * 14dp corner radius, a 1px border and R.color.white as the border colour argument.
     */
    private static void loadPreviewImgForLocation(final Context ctx, final BaseAdapter listAdapter, final ImageView ev, String httpURL, String localFileName, AsyncBitmapLoader _imageLoader) {
        int white_color = R.color.white;
        loadImageForCommon(ctx, listAdapter, ev, httpURL, localFileName, _imageLoader, R.drawable.chatting_location_preview_default, R.drawable.chatting_location_preview_default, 14, 1, white_color);
    }

    /**
     * Short-video thumbnails use the same settings as location previews, with the default
     * short-video thumbnail drawable for both placeholder and failure.
     */
    private static void loadThumbImageForShortVideo(final Context ctx, final BaseAdapter listAdapter, final ImageView ev, String httpURL, String localFileName, AsyncBitmapLoader _imageLoader) {
        int white_color = R.color.white;
        loadImageForCommon(ctx, listAdapter, ev, httpURL, localFileName, _imageLoader, R.drawable.common_default_short_video_thumb_120dp_3x, R.drawable.common_default_short_video_thumb_120dp_3x, 14, 1, white_color);
    }

    /**
     * Maps the secondary send status to the file-transfer progress UI. Status 1 shows the progress
     * layout. Status 2 shows it and sets the bar from the stored progress. Status 4 hides it.
     * Statuses 0 and 3 fall through to hide the layout and reset the stored progress; status 3
     * first sets the bar. Any other code changes nothing.
     */
    public static void processBigFileMessageOfSentForGetView(Message entity, ChattingListViewHolder vh) {
        int sendStatusSencondary = entity.getSendStatusSecondary();
        switch (sendStatusSencondary) {
            case 0:
                break;
            case 1:
                vh.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                vh.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                vh.evProgressBar.setProgress(entity.getSendStatusSecondaryProgress());
                return;
            case 3:
                vh.evProgressBar.setProgress(entity.getSendStatusSecondaryProgress());
                break;
            case 4:
                vh.evSendstatusSencondaryLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
        // Reached only for statuses 0 and 3. Zeroing the entity's progress means a later transfer
        // of this message starts the bar from 0.
        vh.evSendstatusSencondaryLayout.setVisibility(View.GONE);
        entity.setSendStatusSecondaryProgress(0);
    }

    /**
     * The message text is the local image or voice file name. Status 1 shows the pending hint. If
     * the text is non-null, it also starts an upload: an image for type 1, a voice file for type
     * 2, nothing for any other type. The upload callbacks move the status to 2 while uploading, 3
     * on success and 4 on failure. Statuses 2 and 4 show the sending or failed hint. Statuses 0
     * and 3 hide the progress layout.
     */
    public static void processImageOrVoiceMessageOfSentForGetView(final Context ctx, final Message entity, final View bodyLayout, final TextView bodyHint, final Observer observerForImageAndVoiceUploadProcessOK, final int type) {
        int sendStatusSencondary = entity.getSendStatusSecondary();
        switch (sendStatusSencondary) {
            case 1:
                setVisibleForImageMessageSecondaryProgress(bodyLayout, bodyHint, true, ctx.getString(R.string.chat_sendpic_send_status_sencondary_hint_pending));
                // With null text the pending hint is still shown, but no upload can start.
                if (entity.getText() != null) {
                    final String imageOrVoiceFileName = entity.getText();
                    final String fingerPring = entity.getFingerPrintOfProtocal();
                    Message.SendStatusSecondaryResult sendStatusSecondaryResult = new Message.SendStatusSecondaryResult() {
                        @Override
                        public void processing() {
                            entity.setSendStatusSecondary(2);
                            AbstractChattingListAdapterExt.setVisibleForImageMessageSecondaryProgress(bodyLayout, bodyHint, true, ctx.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
                        }

                        @Override
                        public void processOk() {
                            entity.setSendStatusSecondary(3);
                            AbstractChattingListAdapterExt.setVisibleForImageAndVoiceMessageSecondaryProgress(bodyLayout, bodyHint, false);
                            if (observerForImageAndVoiceUploadProcessOK != null) {
                                // The observer gets a null Observable and an array of file name
                                // then protocol fingerprint, in that order.
                                observerForImageAndVoiceUploadProcessOK.update(null, new Object[]{imageOrVoiceFileName, fingerPring});
                            }
                        }

                        @Override
                        public void processFaild() {
                            // Failure also sets the main send status to 2 but does not touch the
                            // views. The failed hint appears when the item is next bound with
                            // status 4.
                            entity.setSendStatusSecondary(4);
                            entity.setSendStatus(2);
                        }
                    };
                    int i = type;
                    if (i == 1) {
                        SendImageHelper.processImageUpload(ctx, imageOrVoiceFileName, sendStatusSecondaryResult, false);
                        return;
                    } else {
                        if (i == 2) {
                            SendVoiceHelper.processVoiceUpload(ctx, imageOrVoiceFileName, sendStatusSecondaryResult, false);
                            return;
                        }
                        return;
                    }
                }
                return;
            case 2:
                setVisibleForImageMessageSecondaryProgress(bodyLayout, bodyHint, true, ctx.getString(R.string.chat_sendpic_send_status_sencondary_hint_sending));
                return;
            case 0:
            case 3:
                // A null hint is passed here, so the hint text is left as it was and only the
                // layout is hidden.
                setVisibleForImageAndVoiceMessageSecondaryProgress(bodyLayout, bodyHint, false);
                return;
            case 4:
                setVisibleForImageMessageSecondaryProgress(bodyLayout, bodyHint, true, ctx.getString(R.string.chat_sendpic_send_status_sencondary_hint_faild));
                return;
            default:
                return;
        }
    }

    /**
     * Shows upload progress as a percent hint. Status 1 shows "%0" and status 2 shows "%" plus the
     * stored progress, so progress 42 reads "%42". Statuses 0 and 3 hide the layout and clear the
     * hint. Status 4 hides it but keeps the last hint text.
     */
    public static void processShortVideoMessageOfSentForGetView(Message entity, ChattingListViewHolder vh) {
        int sendStatusSencondary = entity.getSendStatusSecondary();
        switch (sendStatusSencondary) {
            case 0:
                break;
            case 1:
                vh.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                vh.evSendstatusSencondaryHintView.setText("%0");
                return;
            case 2:
                vh.evSendstatusSencondaryLayout.setVisibility(View.VISIBLE);
                vh.evSendstatusSencondaryHintView.setText("%" + entity.getSendStatusSecondaryProgress());
                return;
            case 3:
                break;
            case 4:
                vh.evSendstatusSencondaryLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
        vh.evSendstatusSencondaryLayout.setVisibility(View.GONE);
        vh.evSendstatusSencondaryHintView.setText("");
    }

    /**
     * textContent may carry a quoted message. QuoteView.getRealMessage extracts the body used for
     * rendering, while the full textContent is kept for the quote step at the end. The types
     * handled are 1 image, 2 voice, 5 file, 6 short video, 7 contact and 8 location; every other
     * type is treated as mention-aware text. The casts of vh.mvContent rely on the layout that
     * inflateChattingListItemView chose for the same type.
     */
    public static void setChatMessageItemContentValue(Context ctx, String fingerPring, int chatType, BaseAdapter listAdapter, ChattingListViewHolder vh, final String textContent, int type, AsyncBitmapLoader _imageLoader, boolean isMine) {
        String textContent2 = QuoteView.getRealMessage(textContent);
        if (type == 1) {
            if (textContent2 != null) {
                if (isMine) {
                    // The user's own images load from the local file name only, with no URL.
                    // Images from others load the thumbnail: the "th_" prefix is used for both the
                    // download name and the local cache name, so "abc.jpg" becomes "th_abc.jpg".
                    loadImageForMessage(ctx, listAdapter, (ImageView) vh.mvContent, null, textContent2, _imageLoader);
                } else {
                    loadImageForMessage(ctx, listAdapter, (ImageView) vh.mvContent, SendImageHelper.getImageDownloadURL(ctx, "th_" + textContent2, false), "th_" + textContent2, _imageLoader);
                }
            }
        } else if (type == 2) {
            if (textContent2 != null) {
                // The duration is parsed from the voice file name and shown with a '' suffix, so
                // 12 is shown as "12''".
                int voiceFileDuration = SendVoiceHelper.getDurationFromVoiceFileName(textContent2);
                ((TextView) vh.mvContent).setText(String.valueOf(voiceFileDuration) + "''");
            }
        } else if (type == 5) {
            // File messages carry FileMeta JSON. A null result from fromJSON leaves the item's
            // views unchanged. The icon is chosen from the file name.
            FileMeta meta = FileMeta.fromJSON(textContent2);
            if (meta != null) {
                String fileName = meta.getFileName();
                String fileMD5 = meta.getFileMd5();
                long fileLength = meta.getFileLength();
                ((TextView) vh.mvContent).setText(fileName);
                vh.ev_chatcontent_filesize_forFile.setText(FileSizeFormatter.formatSize(fileLength, 2));
                vh.ev_chatcontent_fileicon_forFile.setImageDrawable(ctx.getResources().getDrawable(SendFileHelper.getFileIconDrawableId(fileName)));
            }
        } else if (type == 6) {
            FileMeta meta2 = FileMeta.fromJSON(textContent2);
            if (meta2 != null) {
                String fileName2 = meta2.getFileName();
                String fileMD5_FV = meta2.getFileMd5();
                long fileLength2 = meta2.getFileLength();
                if (fileName2 != null) {
                    // The video length is read from its file name with the voice-file helper and
                    // formatted by TimeToolKit.getMMSSFromSS.
                    int shortVideoSeconds = SendVoiceHelper.getDurationFromVoiceFileName(fileName2);
                    String mmssShortVideoSeconds = TimeToolKit.getMMSSFromSS(shortVideoSeconds);
                    ((TextView) vh.mvContent).setText(mmssShortVideoSeconds);
                }
                // The thumbnail's local name is derived from the video file name. The user's own
                // videos load it locally. Videos from others also get a download URL built from
                // that name and the file MD5.
                String shortVideoThumbLocalFileName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(fileName2);
                if (isMine) {
                    loadThumbImageForShortVideo(ctx, listAdapter, vh.ev_chatcontent_previewimg_forShorVideo, null, shortVideoThumbLocalFileName, _imageLoader);
                } else {
                    String shortVideoThumbDownloadURL = ReceivedShortVideoHelper.getShortVideoThumbDownloadURL(ctx, shortVideoThumbLocalFileName, fileMD5_FV);
                    loadThumbImageForShortVideo(ctx, listAdapter, vh.ev_chatcontent_previewimg_forShorVideo, shortVideoThumbDownloadURL, shortVideoThumbLocalFileName, _imageLoader);
                }
            }
        } else if (type == 7) {
            ContactMeta contactMeta = ContactMeta.fromJSON(textContent2);
            if (contactMeta != null) {
                TextView ev_chatcontent = (TextView) vh.mvContent;
                TextView ev_chatcontent_desc = vh.ev_chatcontent_desc_forContact;
                ImageView ev_chatcontent_headicon = vh.ev_chatcontent_headicon_forContact;
                String uid = contactMeta.getUid();
                String nickname = contactMeta.getNickName();
                // Fallback labels are used when the nickname is null or empty or the uid is null.
                // The description always starts with "UID: ".
                ev_chatcontent.setText(FileSizeFormatter.isNullOrEmpty(nickname) ? "昵称未定义" : nickname);
                StringBuilder append = new StringBuilder().append("UID: ");
                ev_chatcontent_desc.setText(append.append(uid == null ? "未定义" : uid).toString());
                loadHeadIconForContact(ctx, uid, listAdapter, ev_chatcontent_headicon, _imageLoader);
            }
        } else if (type == 8) {
            // An empty title falls back to the general_location_desc string. An empty description
            // falls back to the coordinates, so longitude 116.4 and latitude 39.9 read "经度:116.4
            // 纬度:39.9".
            final LocationMeta meta3 = LocationMeta.fromJSON(textContent2);
            if (meta3 != null) {
                String locationTitle = meta3.getLocationTitle();
                String locationDesc = meta3.getLocationContent();
                String prewviewImgFileName = meta3.getPrewviewImgFileName();
                final double longitude = meta3.getLongitude();
                final double latitude = meta3.getLatitude();
                ((TextView) vh.mvContent).setText(FileSizeFormatter.isEmptyText(locationTitle, true) ? ctx.getResources().getString(R.string.general_location_desc) : locationTitle);
                TextView ev_chatcontent_desc_forLocation = vh.ev_chatcontent_desc_forLocation;
                ev_chatcontent_desc_forLocation.setText(FileSizeFormatter.isEmptyText(locationDesc, true) ? "经度:" + longitude + " 纬度:" + latitude : locationDesc);
                if (isMine) {
                    loadPreviewImgForLocation(ctx, listAdapter, vh.ev_chatcontent_previewimg_forLocation, null, prewviewImgFileName, _imageLoader);
                } else {
                    // With no preview file name, the URL is built from the coordinates; otherwise
                    // it is built from the file name. This path uses AsyncBitmapLoader2 with no
                    // rounding and no adapter refresh, unlike the own-message path.
                    String locationPreviewDownloadURL = FileSizeFormatter.isNullOrEmpty(prewviewImgFileName) ? LocationUtils.getPreviewImageDownloadURL2(ctx, longitude, latitude) : LocationUtils.getPreviewImageDownloadURL(ctx, prewviewImgFileName, false);
                    Log.d(TAG, "[AAAAAAAAAAAA]httpURL=" + locationPreviewDownloadURL);
                    AsyncBitmapLoader2.loadBitmap(vh.ev_chatcontent_previewimg_forLocation, locationPreviewDownloadURL, R.drawable.chatting_location_preview_default, R.drawable.chatting_location_preview_default);
                }
            }
        } else {
            // Plain text goes through a MentionTextView with AitUtils.AitDataParser so that
            // @mentions are parsed, which requires the text layouts to use MentionTextView.
            TextView ev_chatcontent2 = (TextView) vh.mvContent;
            ((MentionTextView) ev_chatcontent2).setParserConverter(new AitUtils.AitDataParser());
            ((MentionTextView) ev_chatcontent2).setText(textContent2);
        }
        String quotedMsg = QuoteView.getQuoteMessage(textContent);
        int quotedMsgType = QuoteView.getMessageType(textContent);
        QuoteView.getMessageQuotedName(textContent);
        // The quote view is shown only when the quoted text is non-empty and the quoted type is
        // not -1, and it receives the full textContent. Otherwise it is hidden explicitly, so a
        // reused holder that earlier showed a quote does not keep showing it.
        if (!TextUtils.isEmpty(quotedMsg) && quotedMsgType != -1) {
            vh.mvQuoteView.setVisibility(View.VISIBLE);
            vh.mvQuoteView.setQuoteMessage(textContent, chatType, fingerPring);
            return;
        }
        vh.mvQuoteView.setVisibility(View.GONE);
    }

    /**
     * Passes a null hint, so only the visibility changes.
     */
    public static void setVisibleForImageAndVoiceMessageSecondaryProgress(View rootView, TextView hintView, boolean visible) {
        setVisibleForImageMessageSecondaryProgress(rootView, hintView, visible, null);
    }

    /**
     * A null rootView or hintView is skipped. The hint is updated only when hintText is non-null,
     * so passing null keeps the current text.
     */
    public static void setVisibleForImageMessageSecondaryProgress(View rootView, TextView hintView, boolean visible, String hintText) {
        if (rootView != null) {
            if (visible) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
        if (hintView != null && hintText != null) {
            hintView.setText(hintText);
        }
    }

    /**
     * Converts a drawable resource to a bitmap first. If that gives null, the view is left
     * unchanged.
     */
    private static void toRound4ImageMessage(Context ctx, int resId, ImageView ev) {
        Bitmap bitmap = BitmapHelper.drawableToBitmap(ctx, resId);
        if (bitmap != null) {
            toRound4ImageMessage(ctx, bitmap, ev);
        }
    }

    /**
     * Fixed style for image messages: a 14dp radius converted to pixels, a 1px border and
     * R.color.white, the same values the location and short-video loaders pass.
     */
    private static void toRound4ImageMessage(Context ctx, Bitmap bitmap, ImageView ev) {
        float cornerRadius_dp = 14.0F;
        int border_px = 1;
        int white_color = R.color.white;
        RoundedBitmapDrawableUtility.toRound(ctx, bitmap, ev, ToolKits.dip2px(ctx, cornerRadius_dp), border_px, white_color);
    }
}
