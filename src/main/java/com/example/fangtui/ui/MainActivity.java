/*
 * Hosts two tabs in fl_main and switches them by showing and hiding fragments, never replacing
 * them, so each tab keeps its state and is created only once. showTab adds a tab on its first
 * visit, hides the other tab if it exists and colours the two tab labels. A local receiver for
 * "Loging" finishes the activity when loging is "yes", which Home_Fragment sends after a "-1"
 * reply; the receiver is unregistered in onDestroy.
 */
package com.example.fangtui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.fangtui.Fragment.Home_Fragment;
import com.example.fangtui.Fragment.Person_Fragment;
import com.example.fangtui.R;

/**
 * The launcher: the home tab and the Person tab. It closes itself when a "Loging" broadcast says
 * the login has ended (loging="yes").
 */
public class MainActivity extends AppCompatActivity {
    private TextView tv_home, tv_person;
    /**
     * Null until first shown; showTab needs home_fragment set before tab 1 opens, and onCreate's
     * showTab(0) makes sure of that.
     */
    private Fragment home_fragment, person_fragment;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_home = findViewById(R.id.tv_home);
        tv_person = findViewById(R.id.tv_person);
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(0);
            }
        });
        tv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(1);
            }
        });
        // The Person tab is created on its first visit, so the start sends one request only.
        showTab(0);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(logingReceiver, new IntentFilter("Loging"));
    }

    /**
     * index 0 is the home tab and any other value is Person. For example, a first showTab(1) adds
     * Person_Fragment, shows it, hides home and colours tv_person with R.color.main.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            if (home_fragment == null) {
                home_fragment = new Home_Fragment();
                transaction.add(R.id.fl_main, home_fragment);
            }
            transaction.show(home_fragment);
            if (person_fragment != null) {
                transaction.hide(person_fragment);
            }
        } else {
            if (person_fragment == null) {
                person_fragment = new Person_Fragment();
                transaction.add(R.id.fl_main, person_fragment);
            }
            transaction.show(person_fragment);
            transaction.hide(home_fragment);
        }
        // commit is scheduled, not immediate, so the fragments attach after this method returns.
        transaction.commit();
        tv_home.setTextColor(ContextCompat.getColor(this, index == 0 ? R.color.main : R.color.text));
        tv_person.setTextColor(ContextCompat.getColor(this, index == 1 ? R.color.main : R.color.text));
    }

    private BroadcastReceiver logingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value of loging is ignored.
            if ("yes".equals(intent.getStringExtra("loging"))) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(logingReceiver);
    }
}
