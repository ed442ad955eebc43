package com.free.vpn.common.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's pages.
 **/
public class CommonActivity extends AppCompatActivity {
}
