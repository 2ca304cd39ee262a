/*
 * Empty AppCompatActivity subclass at the root of the activity hierarchy.
 */
package com.caltavex.jushi.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


}
