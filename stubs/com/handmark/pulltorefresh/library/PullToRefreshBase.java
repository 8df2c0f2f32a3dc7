// Stand-in for the pull-to-refresh library's base view: a vertical layout with text header/footer indicators.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int THRESHOLD_DP = 60;

    private final TextView header;
    private final TextView footer;
    private final T refreshableView;
    private final int threshold;
    private OnRefreshListener<T> listener;

    private CharSequence pullLabel = "Pull to refresh";
    private CharSequence releaseLabel = "Release to refresh";
    private CharSequence refreshingLabel = "Refreshing...";
    private CharSequence lastUpdatedLabel = "";

    private TextView active; // indicator being pulled or refreshing, or null
    private boolean refreshing;
    private boolean pastThreshold;
    private float downY;
    private float dy;

    private final ILoadingLayout proxy = new ILoadingLayout() {
        public void setPullLabel(CharSequence l) {
            pullLabel = l;
            updateText();
        }

        public void setReleaseLabel(CharSequence l) {
            releaseLabel = l;
            updateText();
        }

        public void setRefreshingLabel(CharSequence l) {
            refreshingLabel = l;
            updateText();
        }

        public void setLastUpdatedLabel(CharSequence l) {
            lastUpdatedLabel = l;
            updateText();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        header = newIndicator(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        footer = newIndicator(context);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public void setOnRefreshListener(OnRefreshListener<T> l) {
        listener = l;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public boolean isShownHeader() {
        return header.getVisibility() == VISIBLE;
    }

    public boolean isShownFooter() {
        return footer.getVisibility() == VISIBLE;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return proxy;
    }

    public void onRefreshComplete() {
        refreshing = false;
        showIndicator(null);
    }

    private void showIndicator(TextView which) {
        active = which;
        header.setVisibility(which == header ? VISIBLE : GONE);
        footer.setVisibility(which == footer ? VISIBLE : GONE);
        updateText();
    }

    private void updateText() {
        if (active == null) {
            return;
        }
        CharSequence text;
        if (refreshing) {
            text = TextUtils.isEmpty(lastUpdatedLabel)
                    ? str(refreshingLabel) : str(refreshingLabel) + "\n" + lastUpdatedLabel;
        } else {
            text = pastThreshold ? str(releaseLabel) : str(pullLabel);
        }
        active.setText(text);
    }

    private static CharSequence str(CharSequence s) {
        return s == null ? "" : s;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    dy = 0;
                    pastThreshold = false;
                    showIndicator(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(ev.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    onRelease(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onRelease(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onMove(float y) {
        dy = y - downY;
        TextView target = null;
        // This stub pulls from either end and has no mode setting. The library's default mode
        // refreshes only from the start unless its mode is changed.
        if (dy > 0 && (active == header || isReadyForPullStart())) {
            target = header;
        } else if (dy < 0 && (active == footer || isReadyForPullEnd())) {
            target = footer;
        }
        if (target == null) {
            // Not pulling yet: measure a later pull from where it actually begins.
            downY = y;
            dy = 0;
        }
        // This stub uses a fixed 60 dp threshold. The library compares the pull with the size of
        // its header or footer.
        pastThreshold = Math.abs(dy) >= threshold;
        if (target != active) {
            showIndicator(target);
        } else {
            updateText();
        }
    }

    private void onRelease(boolean up) {
        if (up && active != null && pastThreshold && listener != null) {
            refreshing = true;
            updateText();
            listener.onRefresh(this);
        } else {
            showIndicator(null);
        }
        pastThreshold = false;
        dy = 0;
    }
}
