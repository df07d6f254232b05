/*
 * Draws a horizontally scrolling row of tab labels above a ViewPager and keeps it in step with the
 * pager. setViewPager registers a PageListener and builds one TextView per adapter page. Taps call
 * setCurrentItem. The pager's scroll callbacks feed TabStrip.moveTo, which stores the position and
 * swipe fraction that onDraw uses for the underline, and they feed scrollToTab, which brings the
 * tab into view. The pager's adapter must be set before setViewPager, and setActivity finds tabs
 * to size only after it.
 */
package com.renretia.apps.footballplus.sliding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;

/**
 * Tab strip above a ViewPager: one tab per page titled with the adapter's page title. A tap
 * selects the page; paging moves the marked tab along with the swipe.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface SlidingTabEventListener {
        void onTabChanged(int position);
    }

    private ViewPager _viewPager;
    private SlidingTabEventListener _listener;
    private final TabStrip _tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so the weight of 1 on each tab shares
        // out leftover space.
        setFillViewport(true);
        _tabStrip = new TabStrip(context);
        addView(_tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager viewPager) {
        try {
            _viewPager = viewPager;
            _viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Each tab gets at least an equal share of the screen width, so few tabs fill the strip.
     */
    public void setActivity(Activity activity) {
        try {
            int count = _tabStrip.getChildCount();
            if (count == 0) return;
            // Example: a 1080-pixel-wide display with three tabs gives each tab a minimum of 360
            // pixels; with no tabs the method returns before dividing by zero.
            int minWidth = activity.getResources().getDisplayMetrics().widthPixels / count;
            for (int i = 0; i < count; i++) {
                ((TextView) _tabStrip.getChildAt(i)).setMinWidth(minWidth);
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    public void setSlidingTabEventListener(SlidingTabEventListener listener) {
        _listener = listener;
    }

    public int getCurrentPosition() {
        return _viewPager == null ? 0 : _viewPager.getCurrentItem();
    }

    private void populateTabStrip() {
        // Clearing first lets a second call rebuild the strip without doubling the tabs; a pager
        // without an adapter leaves the strip empty.
        _tabStrip.removeAllViews();
        PagerAdapter adapter = _viewPager.getAdapter();
        if (adapter == null) return;

        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(Color.WHITE);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _viewPager.setCurrentItem(position);
                }
            });
            _tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the pager's current page at once, before any page event arrives.
        _tabStrip.moveTo(_viewPager.getCurrentItem(), 0f);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12 dp at density 2.75 gives 33.0 + 0.5, truncated to 33.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = _tabStrip.getChildAt(position);
        if (tab == null) return;
        // Centres the tab, shifted by the swipe fraction of its width: tab left 300, width 100,
        // offset 0.5 and view width 360 give 300 + 50 - 130 = 220.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(x, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int _scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            _tabStrip.moveTo(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // While a swipe or settle runs, onPageScrolled already moves the mark; only a
            // selection made while the pager is idle needs the jump here. The listener hears every
            // selection either way.
            if (_scrollState == ViewPager.SCROLL_STATE_IDLE) {
                _tabStrip.moveTo(position, 0f);
                scrollToTab(position, 0f);
            }
            if (_listener != null) {
                _listener.onTabChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            _scrollState = state;
        }
    }

    /**
     * The row of tab views; draws the mark under the selected tab, sliding toward the next one
     * while a page is swiped.
     */
    private class TabStrip extends LinearLayout {
        private final Paint _paint = new Paint();
        private int _position;
        private float _offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the underline would never be
            // drawn.
            setWillNotDraw(false);
            _paint.setColor(context.getResources().getColor(R.color.accent));
        }

        void moveTo(int position, float offset) {
            _position = position;
            _offset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                // Only the tab at the given position is fully opaque; during a swipe that is the
                // left-hand page of the pair.
                getChildAt(i).setAlpha(i == position ? 1f : 0.7f);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(_position);
            if (tab == null) return;
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(_position + 1);
            // Moves both edges toward the next tab: with offset 0.4, a tab spanning 0 to 120 and
            // the next spanning 120 to 300, the mark spans 48 to 192. On the last tab next is
            // null, so the mark stays put.
            if (_offset > 0f && next != null) {
                left += _offset * (next.getLeft() - left);
                right += _offset * (next.getRight() - right);
            }
            // The mark is a 3 dp band along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), _paint);
        }
    }
}
