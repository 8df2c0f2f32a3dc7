// Stand-in for the banner ad view: an empty view that never shows an ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public static final int NO_AD_ERROR = 501;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setMinimumHeight(0);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener l) {
        listener = l;
    }

    /**
     * Reports onNoAD at once, on the calling thread, whereas the ad SDK fetches an ad over the
     * network.
     */
    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(NO_AD_ERROR);
        }
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }
}
