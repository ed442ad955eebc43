/*
 * AppCompatActivity subclass that adds no behavior of its own.
 */
package com.free.vpn.common.ui;

import androidx.appcompat.app.AppCompatActivity;

public class CommonActivity extends AppCompatActivity {
}
