/*
 * Empty AppCompatActivity subclass, so all of its behavior is inherited unchanged.
 */
package com.quanelor.bridge;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
}
