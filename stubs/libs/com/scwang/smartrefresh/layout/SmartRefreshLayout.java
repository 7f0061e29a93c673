// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry
// reached here): hosts one content view; a pull down at its top calls onRefresh (unless refresh is
// off), a pull up at its end calls onLoadMore. The content follows the finger and springs back
// when finishRefresh / finishLoadMore's delay has passed.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Draws no header or footer view. The content itself moves by half the drag and snaps back without
 * animation, whereas the library shows its refresh header and load-more footer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final float triggerDistance;
    private boolean enableRefresh = true;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::springBack, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(this::springBack, delayed);
        return this;
    }

    private void springBack() {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    private boolean canPullDown() {
        View content = getChildAt(0);
        return enableRefresh && onRefreshListener != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getChildAt(0);
        return onLoadMoreListener != null && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && canPullDown() || dy < -touchSlop && canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null && (dy > 0 && canPullDown() || dy < 0 && canPullUp())) {
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dy > triggerDistance && canPullDown()) {
                    onRefreshListener.onRefresh(this);
                } else if (dy < -triggerDistance && canPullUp()) {
                    onLoadMoreListener.onLoadMore(this);
                } else {
                    springBack();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
            default:
                return true;
        }
    }
}
