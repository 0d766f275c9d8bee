/*
 * Looks up a friend on the server in the background, either by mail or by uid, while a loading
 * indicator shows, then displays the returned result as plain text in a tip dialog with a single
 * OK button.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.http.async;

import android.app.Activity;

import com.eva.framework.dto.DataFromServer;
import com.quanelor.base.ui.dialog.MainDialog;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.DataLoadingAsyncTask;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpRestHelper;
import com.blankj.utilcode.util.StringUtils;


public class QueryFriendInfo extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {

    private boolean useMail = false;
    private String mailOfFriend = null;
    private String uidOfFriend = null;

    public QueryFriendInfo(Activity context) {
        super(context, context.getString(R.string.general_loading));
    }

    @Override
    public void onPostExecuteImpl(Object result) {
        MainDialog.Builder builder = new MainDialog.Builder(context);
        builder.setTitle(StringUtils.getString(R.string.general_tip));
        builder.setMessage(result.toString());
        builder.setNeutralButton(StringUtils.getString(R.string.general_ok), null);
        builder.build().ifPresent(MainDialog::show);
    }

    @Override
    public DataFromServer doInBackground(Object... params) {
        // Parameters must arrive in this order: a Boolean that chooses mail lookup, then the mail
        // string, then the uid string; any other types fail these casts.
        useMail = (Boolean) params[0];
        mailOfFriend = (String) params[1];
        uidOfFriend = (String) params[2];

        return HttpRestHelper.submitGetFriendInfoToServer(useMail, mailOfFriend, uidOfFriend);
    }
}
