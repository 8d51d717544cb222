// Stands in for com.prisario.billing.activity.SubscriptionManagerActivity of the maker's billing
// library (not published). Plain stand-in: there is never a subscription to manage (VIP off).
package com.prisario.billing.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The subscription screen; it only says that there is no active subscription.
 */
public class SubscriptionManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Subscriptions");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("No active subscription.");
        setContentView(text);
    }
}
