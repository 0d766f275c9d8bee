/*
 * An activity that adds no behaviour of its own to ActivityRoot.
 */
package com.quanelor.rc.im.ait;

import com.quanelor.rc.im.eva.android.widget.ActivityRoot;

public class SelectAitUserActivity extends ActivityRoot {
}
