/*
 * Adds a text header and a text footer to a ListView. Pull-to-refresh is detected from raw touch
 * Y, and load-more from the scroll becoming idle with the last row showing, or from a footer tap.
 * Two flags keep one request in flight at a time. The owner must call stopRefresh or stopLoadMore
 * when its work ends, or the matching trigger stays blocked.
 */
package com.ixlevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (drag down at the top) and load-more (reaching the end, or a tap
 * on the footer) while load-more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * A minimum downward drag, measured in raw pixels rather than dp.
     */
    private static final int PULL_DISTANCE = 120;

    private final TextView headerText;
    private final TextView footerText;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no press is being tracked, so an up event without a down starts nothing.
     */
    private float downY = -1;
    private String refreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = row("下拉刷新");
        addHeaderView(headerText, null, false);
        footerText = row("查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Header and footer are added as unselectable rows, so they count in getCount and in
        // positions.
        addFooterView(footerText, null, false);
        footerText.setVisibility(GONE);
        setOnScrollListener(this);
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setText(text);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * The footer is hidden while disabled, and startLoadMore refuses to run.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        headerText.setText("下拉刷新  最近更新：" + time);
    }

    /**
     * Restores the header to its idle text, adding the last refresh time only when one has been
     * set.
     */
    public void stopRefresh() {
        refreshing = false;
        headerText.setText(refreshTime.isEmpty() ? "下拉刷新" : "下拉刷新  最近更新：" + refreshTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerText.setText("查看更多");
    }

    private void startRefresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        headerText.setText("正在刷新...");
        listener.onRefresh();
    }

    private void startLoadMore() {
        // Load-more is also refused while a refresh is running, so the two never overlap.
        if (!pullLoadEnable || loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        footerText.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The pull counts only when released with the header row at the top. For example,
                // a down at 300 and an up at 450 is 150 px, which is over 120 and refreshes.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > PULL_DISTANCE) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event still goes to ListView so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this holds once the footer row is on
        // screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
