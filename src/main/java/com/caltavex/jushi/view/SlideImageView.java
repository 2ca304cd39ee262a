/*
 * Builds a self-advancing image carousel. setFocusData fills the shared items list, which the
 * inner adapter reads to inflate one slide per item, and it also rebuilds the dot row. One
 * main-thread Handler posts nextSlide, which moves the pager forward by one with wraparound and
 * then posts itself again. scheduleNext always removes any pending post first, so at most one is
 * queued. It posts only while the view is attached and has two or more items; detaching and a
 * touch-down cancel it, and lifting the finger schedules it again.
 */
package com.caltavex.jushi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.databinding.HomeFocusItemBinding;
import com.caltavex.jushi.model.FocusItem;
import com.caltavex.jushi.utils.ImageDisplayUtil;

import java.util.ArrayList;

/**
 * The banner at the top of the home feed: one slide per focus item (picture and title, layout
 * home_focus_item), a row of dots for the current slide, and a move to the next slide every few
 * seconds while nobody touches it. A tap on a slide records the page as the source and hands the
 * item to the callback.
 */
public class SlideImageView extends RelativeLayout {

    /**
     * setFocusData stores this callback; titleOf and the click listener both skip it when it is
     * null.
     */
    public interface SlideCallback {
        /** The slide's title; null takes the item's own name. */
        String getItemTitle(Object item);

        /**
         * Runs on the main thread from the slide's click listener, after a non-empty source tag
         * has been recorded.
         */
        void onItemClick(Object item);
    }

    /**
     * Delay between automatic advances, and also the wait after a finger lifts before the next
     * advance.
     */
    private static final long SLIDE_INTERVAL_MS = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Bound to the main looper so nextSlide runs on the UI thread, where the pager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapter reads this list directly; setFocusData refills it and then calls
     * notifyDataSetChanged so the pager's count stays in step.
     */
    private final ArrayList<Object> items = new ArrayList<Object>();
    private final SlideAdapter adapter = new SlideAdapter();

    private Activity activity;
    private String sourceTag;
    private SlideCallback callback;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; scheduleNext posts nothing while
     * it is false.
     */
    private boolean attached;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to move to. The modulo wraps the last slide
            // back to the first: with 3 items, position 2 goes to (2+1)%3 = 0.
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            // Posts itself again, so advancing continues until a detach or a touch-down cancels
            // it.
            scheduleNext();
        }
    };

    public SlideImageView(Context context) {
        this(context, null);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The pager is added first, so the dots added after it draw on top of it.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(ALIGN_PARENT_RIGHT);
        dotsParams.setMargins(0, 0, dp(10), dp(8));
        addView(dots, dotsParams);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with both swipes and automatic advances.
                updateDots(position);
            }
        });
    }

    /**
     * Shows items (FocusItem entries) as slides. Each item learns its index, which the click
     * report sends. sourceTag is recorded as the page the user came from when a slide is tapped.
     */
    public void setFocusData(Activity activity, ArrayList focuses, String sourceTag, SlideCallback callback) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.callback = callback;
        // Old items are dropped before the new ones are added; a null list leaves the banner
        // empty.
        items.clear();
        if (focuses != null) {
            for (int i = 0; i < focuses.size(); i++) {
                Object item = focuses.get(i);
                // Entries that are not FocusItem are kept but get no index. Every entry is added,
                // so the index equals the slide position.
                if (item instanceof FocusItem) {
                    ((FocusItem) item).setCurrentShowIndex(i);
                }
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // Keeps the current page if it still exists. If page 4 is showing and the new list has 3
        // items, the pager goes back to 0.
        int current = pager.getCurrentItem() < items.size() ? pager.getCurrentItem() : 0;
        pager.setCurrentItem(current, false);
        buildDots();
        updateDots(current);
        // Restarts the interval, so the first advance comes a full interval after new data.
        scheduleNext();
    }

    private void buildDots() {
        dots.removeAllViews();
        // A single slide, or none, gets no dots.
        if (items.size() < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6dp square with a 3dp gap on its left.
            params.leftMargin = size / 2;
            dots.addView(dot, params);
        }
    }

    private void updateDots(int position) {
        // Walks the dot views, so with fewer than two items there are none and this does nothing;
        // position indexes the dots directly.
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the others are half-transparent white.
            circle.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    private void scheduleNext() {
        handler.removeCallbacks(nextSlide);
        if (attached && items.size() > 1) {
            handler.postDelayed(nextSlide, SLIDE_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Cancels the pending advance so nothing fires while the view is off the window.
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The slides stand still while touched and move on again after the finger is lifted.
        int action = ev.getActionMasked();
        // This runs before the pager gets the event, so advancing pauses for the whole gesture,
        // swipes included.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(nextSlide);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The next advance then comes a full interval after the lift.
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    private String titleOf(Object item) {
        // The callback's title comes first. When it returns null, or there is no callback, a
        // FocusItem falls back to getName, and any other item has no title.
        String title = callback != null ? callback.getItemTitle(item) : null;
        if (title == null && item instanceof FocusItem) {
            title = ((FocusItem) item).getName();
        }
        return title;
    }

    private int dp(int value) {
        // Converts density-independent pixels to whole screen pixels with rounding; at density
        // 2.0, dp(6) is 12.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * Reads the outer items list, activity and callback directly, so new slides always reflect the
     * latest setFocusData.
     */
    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the slide view itself, because instantiateItem returns the view
            // it adds.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides are rebuilt whenever the data is set again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Object item = items.get(position);
            // Inflates with the Activity when one was given, otherwise with the view's own
            // context.
            Context context = activity != null ? activity : getContext();
            HomeFocusItemBinding binding = HomeFocusItemBinding.inflate(LayoutInflater.from(context), container, false);
            if (item instanceof FocusItem) {
                // Only FocusItem entries get a picture.
                ImageDisplayUtil.displayImage2(((FocusItem) item).getPic(), binding.image, 0);
            }
            String title = titleOf(item);
            binding.tv.setText(title);
            // Hides the caption for a null or empty title.
            binding.tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            View slide = binding.getRoot();
            slide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is stored in the application before the callback runs, so code the
                    // callback starts can read it.
                    if (!TextUtils.isEmpty(sourceTag)) {
                        CatApplication.getInstance().setSourceTag(sourceTag);
                    }
                    if (callback != null) {
                        callback.onItemClick(item);
                    }
                }
            });
            // The pager needs the slide in the container; destroyItem removes this same view.
            container.addView(slide);
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
