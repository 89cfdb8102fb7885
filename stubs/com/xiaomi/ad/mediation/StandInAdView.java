/*
 * Stand-in for Xiaomi's ad SDK (an ad service that no registry serves), not the real SDK: the
 * plain view that each stand-in ad shows.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A solid blue ad with its word, which clicks the ad, and a red "Close" button at its top end. */
public class StandInAdView extends FrameLayout {

    public StandInAdView(Context context, String word, View.OnClickListener onAdClick, View.OnClickListener onClose) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText(word);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(21, 101, 192));
        ad.setOnClickListener(onAdClick);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(198, 40, 40));
        close.setOnClickListener(onClose);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Takes the view out of its parent; false when it was not in one. */
    public boolean remove() {
        if (getParent() == null) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        return true;
    }
}
