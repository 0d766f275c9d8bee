/*
 * Posted by WebActivity's back arrow, carrying that activity so WebFragment.goBack can match its
 * host.
 */
package com.quanelor.web.bus;

import android.app.Activity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class BackMessageEvent {

    /**
     * 激活的Activity
     */
    @Getter
    private Activity activity;

    private BackMessageEvent() {
    }
}
