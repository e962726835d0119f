/*
 * Builds a pager of slide pages with one indicator dot per slide, and advances pages every five
 * seconds while started. The four-argument load inflates the layouts and must run before the
 * one-argument load, which only swaps the slide list. startSlide and pauseSlide schedule and
 * cancel a self-reposting runnable on the view's handler. requireCleanup marks the next swap to
 * restart from the first slide.
 */
package net.cyleria.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.model.SlideShow;

/**
 * Pages through slides, one image each, with a dot per slide, and moves on by itself every few
 * seconds while started. A slide shows its resource image, else its local image file, else the
 * placeholder.
 */
public class SlideShowView extends FrameLayout {

    /**
     * Told which slide's page was tapped.
     */
    public interface OnClickItemListener {
        void onClick(SlideShow data);
    }

    /**
     * Milliseconds between automatic page moves.
     */
    static final long SLIDE_INTERVAL = 5000;

    /**
     * Starts empty so the count is 0 before the first load.
     */
    List<SlideShow> mData = new ArrayList<SlideShow>();
    int mItemLayout;
    int mIndicatorLayout;
    ViewPager mPager;
    ViewGroup mIndicators;
    OnClickItemListener mOnClickItem;
    /**
     * True makes the next one-argument load start at page 0 instead of keeping the current page.
     */
    boolean mCleanup = false;
    /**
     * Bound to the thread that builds the view, normally the UI thread, so mAdvance touches the
     * pager there.
     */
    final Handler mHandler = new Handler();

    final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            // With zero or one slide there is nowhere to move, but the runnable still reposts
            // itself below.
            if (mPager != null && mData.size() > 1) {
                // Wraps to the start: on page 2 of 3 slides, (2 + 1) % 3 = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size());
            }
            // Keeps repeating until pauseSlide or startSlide removes it.
            mHandler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickItem(OnClickItemListener listener) {
        mOnClickItem = listener;
    }

    /**
     * Builds the show from its layouts (one holding R.id.slide_show_pager and
     * R.id.slide_show_indicators, one per slide, one per dot), then shows the slides.
     */
    public void load(List<SlideShow> data, int layout, int itemLayout, int indicatorLayout) {
        mItemLayout = itemLayout;
        mIndicatorLayout = indicatorLayout;
        // Drops views from any earlier load so a second call does not stack another pager.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layout, this, true);
        mPager = (ViewPager) findViewById(R.id.slide_show_pager);
        mIndicators = (ViewGroup) findViewById(R.id.slide_show_indicators);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // A freshly inflated pager has no page worth keeping, so the delegated load starts at the
        // first slide.
        mCleanup = true;
        load(data);
    }

    /**
     * Shows new slides in the layouts of the first load. The current page is kept unless a cleanup
     * was asked for, then the show starts again from the first slide.
     */
    public void load(List<SlideShow> data) {
        // Uses mPager, so the four-argument load must have run first or this throws a
        // NullPointerException.
        int position = mCleanup ? 0 : mPager.getCurrentItem();
        mCleanup = false;
        // Copies the list so later changes to the caller's list do not change the adapter's count.
        mData = new ArrayList<SlideShow>(data);
        // A new adapter on each load rebuilds every page from the new data.
        mPager.setAdapter(new SlideAdapter());
        mIndicators.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mData.size(); i++) {
            // Attaches one dot per slide, so the child count matches the slide count.
            inflater.inflate(mIndicatorLayout, mIndicators, true);
        }
        // A kept page past the new end restarts the show: page 4 with 3 new slides becomes page 0.
        if (position >= mData.size()) {
            position = 0;
        }
        mPager.setCurrentItem(position);
        // Marks the dots directly so they match the page whether or not the pager reports a page
        // change.
        showIndicator(position);
    }

    /**
     * The next load drops the slides shown now and starts from the first one.
     */
    public void requireCleanup() {
        // Consumed and reset by the next one-argument load.
        mCleanup = true;
    }

    public void startSlide() {
        // Removing first keeps exactly one pending advance, however many times startSlide is
        // called.
        mHandler.removeCallbacks(mAdvance);
        mHandler.postDelayed(mAdvance, SLIDE_INTERVAL);
    }

    public void pauseSlide() {
        // Has no effect when no advance is pending.
        mHandler.removeCallbacks(mAdvance);
    }

    void showIndicator(int position) {
        // Each dot layout's root must be an ImageView, or the cast below throws.
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            ImageView dot = (ImageView) mIndicators.getChildAt(i);
            dot.setImageResource(i == position ? R.drawable.launcher_point_chosen : R.drawable.launcher_point_normal);
        }
    }

    void showImage(ImageView image, SlideShow slide) {
        // A nonzero resource id wins; 0 means the slide has none.
        if (slide.getResId() != 0) {
            image.setImageResource((int) slide.getResId());
            return;
        }
        Drawable drawable = null;
        String url = slide.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Only file: URIs are loaded; any other scheme, http included, falls through to the
            // placeholder, with no network fetch here.
            if ("file".equals(uri.getScheme())) {
                // Null when the file cannot be decoded, which also leads to the placeholder.
                drawable = Drawable.createFromPath(uri.getPath());
            }
        }
        if (drawable != null) {
            image.setImageDrawable(drawable);
        } else {
            image.setImageResource(R.drawable.hoau1);
        }
    }

    class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, since instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured as final so a tap on this page reports this page's slide.
            final SlideShow slide = mData.get(position);
            // Inflated without attaching, because the adapter adds the view itself below.
            View item = LayoutInflater.from(getContext()).inflate(mItemLayout, container, false);
            showImage((ImageView) item.findViewById(R.id.slide_show_image), slide);
            TextView title = (TextView) item.findViewById(R.id.slide_show_title);
            title.setText(slide.getTitle());
            // The title row is hidden when the title is null or empty.
            title.setVisibility(TextUtils.isEmpty(slide.getTitle()) ? View.GONE : View.VISIBLE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickItem != null) {
                        mOnClickItem.onClick(slide);
                    }
                }
            });
            // The adapter must add the page to the container; destroyItem removes the same view.
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
