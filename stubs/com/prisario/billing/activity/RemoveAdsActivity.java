// Stands in for com.prisario.billing.activity.RemoveAdsActivity of the maker's billing library
// (not published). Plain stand-in: no store is reached, nothing can be bought, the app stays
// unpaid (VIP off).
package com.prisario.billing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The "remove ads" purchase screen; it only says that purchases are not available.
 */
public class RemoveAdsActivity extends AppCompatActivity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Remove ads");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Purchases are not available.");
        setContentView(text);
    }
}
