// Stands in for com.prisario.base.activity.BActivity of the maker's shared base library (not
// published): the root of the app's activities.
package com.prisario.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root activity of the app; the program's own BaseActivity extends it and holds the hooks.
 */
public class BActivity extends AppCompatActivity {
}
