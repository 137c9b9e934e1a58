// Stand-in for the MoPub ad view: no ad network is reached. loadAd answers loaded when an
// ad unit id is set and failed when none is, and the view shows a plain placeholder.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    public interface OnAdLoadedListener {
        void OnAdLoaded(MoPubView moPubView);
    }

    public interface OnAdFailedListener {
        void OnAdFailed(MoPubView moPubView);
    }

    private String mAdUnitId;
    private OnAdLoadedListener mOnAdLoadedListener;
    private OnAdFailedListener mOnAdFailedListener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        mOnAdLoadedListener = listener;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        mOnAdFailedListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The listener is called at once, on the calling thread, before loadAd returns; the MoPub SDK
     * instead reports the result later, once its ad request completes.
     */
    public void loadAd() {
        if (mAdUnitId != null && mAdUnitId.length() > 0) {
            if (mOnAdLoadedListener != null) mOnAdLoadedListener.OnAdLoaded(this);
        } else if (mOnAdFailedListener != null) {
            mOnAdFailedListener.OnAdFailed(this);
        }
    }

    public void destroy() {
        mOnAdLoadedListener = null;
        mOnAdFailedListener = null;
    }
}
