/*
 * Shows a file's pictures as a swipeable slider with next and previous arrows and one dot per
 * picture. showFile hands the file to SlideAdapter, which inflates one page per picture, loads
 * each picture by URL through Picasso and opens PhotoViewerDialog when the page is tapped.
 * buildDots then reads the adapter's count to make the dots, so it must run after an adapter is
 * set. A page-change listener restyles the dots as the pager moves. SliderViewPager gives the
 * pager a height of half its width.
 */
package ir.ralvetec.axeplus.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.dialog.PhotoViewerDialog;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.Picture;

public class FileImageSlider extends LinearLayout implements View.OnClickListener {

    /**
     * Looked up as R.id.pager in the inflated layout. The layout must declare a SliderViewPager
     * there, so its height follows its width.
     */
    private SliderViewPager pager;
    /**
     * onClick tells these apart by reference: nextButton moves forward, and any other clicked view
     * moves back.
     */
    private MaterialIcon nextButton, prevButton;
    /**
     * Holds one RelativeLayout per slide, in page order, and the first child of each is the drawn
     * dot. onPageSelected relies on child i belonging to page i.
     */
    private LinearLayout dotContainer;

    public FileImageSlider(Context context) {
        super(context);
        initViews();
    }

    public FileImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FileImageSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false, so the slider only supplies layout params, and then
        // added by hand. The findViewById lookups below only find the children after this addView.
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.view_file_image_slider, this, false);
        addView(v);

        pager = findViewById(R.id.pager);
        nextButton = findViewById(R.id.ic_right);
        prevButton = findViewById(R.id.ic_left);

        dotContainer = findViewById(R.id.lay_dot_container);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
    }

    /**
     * Replaces the adapter and rebuilds the dots for the new file. The first dot starts selected
     * because buildDots marks index 0, which matches the pager's first page.
     */
    public void showFile(BaseActivity activity, File file) {
        pager.setAdapter(new SlideAdapter(activity, file));
        buildDots();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every dot is reset first, including the one about to be selected, so no earlier
                // selection keeps its highlight.
                for (int j = 0; j < dotContainer.getChildCount(); j++) {
                    View dot = ((RelativeLayout) dotContainer.getChildAt(j)).getChildAt(0);
                    dot.setBackgroundResource(R.drawable.dot_unselected);
                    animateScale(dot, dot.getScaleX(), 0.8f);
                }

                // i is the page number. It is also the dot's child index, because buildDots adds
                // exactly one dot per page, in order.
                View dot = ((RelativeLayout) dotContainer.getChildAt(i)).getChildAt(0);
                dot.setBackgroundResource(R.drawable.dot_selected);
                animateScale(dot, dot.getScaleX(), 1f);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Drives both scale axes together from startScale to endScale over 100 ms. It returns early
     * when the view already sits at endScale on both axes, so a dot at 0.8 that is asked for 0.8
     * starts no animator.
     */
    private void animateScale(View v, float startScale, float endScale) {
        if (v.getScaleX() == endScale && v.getScaleY() == endScale) {
            return;
        }

        ValueAnimator anim = ValueAnimator.ofFloat(startScale, endScale);
        anim.setDuration(100);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                v.setScaleX(animatedValue);
                v.setScaleY(animatedValue);
            }
        });

        anim.start();
    }

    /**
     * Clears the container and rebuilds the dots from the current adapter's count. getAdapter
     * returns null when no adapter is set, and the count lookup then throws. For 3 pictures it
     * adds 3 dots: the first uses dot_selected and the other two use dot_unselected. With zero
     * pictures the container stays empty.
     */
    public void buildDots() {
        dotContainer.removeAllViews();

        int slideCount = pager.getAdapter().getCount();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < slideCount; i++) {
            RelativeLayout dot = (RelativeLayout) inflater.inflate(R.layout.component_dot, dotContainer, false);
            dot.getChildAt(0).setBackgroundResource((i == 0 ? R.drawable.dot_selected : R.drawable.dot_unselected));

            dotContainer.addView(dot);
        }
    }

    @Override
    public void onClick(View v) {
        // ViewPager clamps the target to the valid range, so next on the last page, or previous on
        // the first page, leaves the pager where it is.
        if (v == nextButton) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    }


    /**
     * ViewPager whose height is tied to its width, so every slide gets the same 2:1 box whatever
     * the picture size.
     */
    public static class SliderViewPager extends ViewPager {

        public SliderViewPager(@NonNull Context context) {
            super(context);
        }

        public SliderViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }

            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Forces the height to exactly half the width, so 1080 px wide gives 540 px high. When
            // width / 2 is 0, for a width of 0 or 1, the incoming height spec is kept unchanged.
            if (width / 2 != 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Builds one page per entry of file.pictures. The view returned by instantiateItem also serves
     * as the page key, and isViewFromObject and destroyItem both depend on that.
     */
    private static class SlideAdapter extends PagerAdapter {

        File file;
        BaseActivity activity;

        SlideAdapter(BaseActivity activity, File file) {
            this.file = file;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return file.pictures.length;
        }

        private View createPage(ViewGroup container, int position) {
            // Inflated unattached, using the container only for layout params; instantiateItem
            // adds the view itself.
            RelativeLayout slide = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.component_showcase_slide, container, false);
            ImageView image = slide.findViewById(R.id.image);
            slide.findViewById(R.id.gradient_title).setVisibility(GONE);

            final Picture picture = file.pictures[position];
            // Joins the domain string resource, the picture's path and its name with slashes. For
            // path uploads and name a.jpg the result is domain/uploads/a.jpg.
            final String url = String.format("%s/%s/%s",
                    activity.getString(R.string.domain), picture.path, picture.name);

            // Picasso fetches in the background and fills the ImageView when the image arrives, so
            // the page is returned before the picture shows.
            Picasso.get().load(url).into(image);

            slide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the same URL that filled the slide, along with the
                    // picture's name.
                    PhotoViewerDialog.newInstance(activity, url, picture.name).show();
                }
            });

            return slide;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(container, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the view that instantiateItem returned, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
