package com.jalvorio.longxiao.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. It adds nothing to AppCompatActivity; subclasses rely on
 * getSupportFragmentManager and the AppCompat dialogs it brings.
 */
public class BaseActivity extends AppCompatActivity {
}
