package com.quanelor.ccs_home;

import android.app.Activity;

/**
 * Test stand-in for the web module's /web/webActivity, used only while that module is not in this
 * build: the tests read the page the app asked it to show from the intent.
 */
public class WebActivityStandIn extends Activity {
}
