package com.telmetor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.res.LayoutRes;

/**
 * The main screen: an action bar over the one fragment container that every screen is shown in.
 */
public class Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMain);
    }
}
