package com.quanelor.rc.im.x52im.rainbowchat.logic.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.ActivityRoot;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;

/**
 * 给官方邮箱写信：填好内容后交给系统的邮件应用发送。
 */
public class SendMailActivity extends ActivityRoot {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_more_send_mail);
        EditText content = findViewById(R.id.main_more_send_mail_content);
        Button send = findViewById(R.id.main_more_send_mail_sendBtn);
        send.setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                WidgetUtils.showToast(this, $$(R.string.main_more_send_mail_empty), WidgetUtils.ToastType.WARN);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MyApplication.RBCHAT_OFFICAL_MAIL));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException e) {
                WidgetUtils.showToast(this, $$(R.string.main_more_send_mail_no_app), WidgetUtils.ToastType.WARN);
            }
        });
    }
}
