// Stand-in for the vendor SDK's LaunchActivity: the AppCompatActivity the home screen extends; adds nothing.
package com.common.android;

import android.support.v7.app.AppCompatActivity;

public class LaunchActivity extends AppCompatActivity {
}
