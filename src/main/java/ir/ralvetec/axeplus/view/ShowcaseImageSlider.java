/*
 * Shows a horizontally paged image slideshow with left and right arrow icons and a timed advance.
 * Pages come from one of two adapters. One takes a list of files and gives each file a page
 * showing its title and picture, opening the file on tap. The other gives one page per picture of
 * a single file. A Runnable on the view's Handler calls slideToNext every 3 seconds and reposts
 * itself; attach and detach remove it and repost it, so at most one copy is pending while the view
 * is attached. The inner SliderViewPager sizes itself to its tallest page.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.FileActivity;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.Picture;

import java.util.List;

public class ShowcaseImageSlider extends LinearLayout implements View.OnClickListener {
    private SliderViewPager pager;
    private MaterialIcon rightIcon, leftIcon;
    private Handler handler = new Handler();
    /**
     * Kept as a field so the same instance can be removed in onAttachedToWindow and
     * onDetachedFromWindow.
     */
    private Runnable autoSlide;
    /**
     * Only gates slideToNext; the timer keeps firing and reposting while this is false.
     */
    private boolean autoSlideEnabled = true;
    public ShowcaseImageSlider(Context context) {
        super(context);
        initViews();
    }

    public ShowcaseImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowcaseImageSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Wraps from the last page to the first. Example: with 4 pages, current item 3 gives 0 and
     * item 1 gives 2. It returns early when there is no adapter, which covers the timer firing
     * before any setFiles or setFile call.
     */
    public void slideToNext() {
        if (!autoSlideEnabled) return;
        if (pager.getAdapter() == null) return;

        int next =
                pager.getCurrentItem() == pager.getAdapter().getCount() - 1
                        ?
                        0
                        :
                        pager.getCurrentItem() + 1
                ;

        pager.setCurrentItem(next, true);
    }

    public void setAutoSlideEnabled(boolean autoSlideEnabled) {
        this.autoSlideEnabled = autoSlideEnabled;
    }

    private void initViews() {
        // The layout is inflated with attachToRoot false and then added explicitly, so the
        // findViewById calls below search the inflated slider layout.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_showcase_image_slider, this, false));

        pager = findViewById(R.id.pager);
        rightIcon = findViewById(R.id.ic_right);
        leftIcon = findViewById(R.id.ic_left);

        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        // Advance the slider every 3 seconds while the view is attached
        handler.postDelayed(autoSlide = new Runnable() {
            @Override
            public void run() {
                slideToNext();
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first stops a second copy of the loop from running, whether the pending copy
        // came from the constructor or from an earlier attach.
        handler.removeCallbacks(autoSlide);
        handler.postDelayed(autoSlide, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the pending Runnable does not keep reposting itself while the view is
        // detached.
        handler.removeCallbacks(autoSlide);
        super.onDetachedFromWindow();
    }

    public void setFiles(File[] files) {
        pager.setAdapter(new FileListPagerAdapter(getContext(), files));
    }

    /**
     * Copies the list into an array and uses the same adapter as the array overload; each call
     * replaces the adapter and all its pages.
     */
    public void setFiles(List<File> files) {
        File[] myFiles = new File[files.size()];
        files.toArray(myFiles);
        pager.setAdapter(new FileListPagerAdapter(getContext(), myFiles));
    }

    public void setFile(File file) {
        pager.setAdapter(new SingleFilePagerAdapter(getContext(), file));
    }

    /**
     * Any other clicked view, which here can only be the left icon, moves back one page; the
     * arrows do not wrap as slideToNext does, and they ignore autoSlideEnabled.
     */
    @Override
    public void onClick(View view) {
        if (view == rightIcon) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    }
    public static class SliderViewPager extends ViewPager {
        public SliderViewPager(@NonNull Context context) {
            super(context);
        }

        public SliderViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Measures each child with an unspecified height and forces the tallest result as an exact
         * height. Example: pages measuring 200 and 340 px give an exact 340. With no children, or
         * when every height is zero, the incoming spec is kept.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Use the tallest child's height as the pager's exact height
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                final int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }

            if (height != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
    /**
     * The page object returned by instantiateItem is the page view itself, which is why
     * isViewFromObject compares by identity and destroyItem casts the object back to View.
     */
    private static class FileListPagerAdapter extends PagerAdapter {
        File[] files;
        Context context;

        public FileListPagerAdapter(Context context, File[] files) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.length;
        }

        private View createPageView(ViewGroup container, int position) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.component_showcase_slide, container, false);
            ImageView imageView = layout.findViewById(R.id.image);
            TextView title = layout.findViewById(R.id.tv_title);
            File file = files[position];

            title.setText(file.title);
            // The picture field is appended to the domain string as is, with no separator.
            Picasso.get().load(String.format("%s%s", context.getString(R.string.domain), file.picture)).into(imageView);

            // The tapped file is serialized with Gson and passed to FileActivity as the "file"
            // extra.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(context, FileActivity.class);
                    intent.putExtra("file", gson.toJson(file));
                    context.startActivity(intent);
                }
            });
            return layout;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = createPageView(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    /**
     * Creates one page for each entry in the file's pictures array; these pages get no title text
     * and no tap handler.
     */
    private static class SingleFilePagerAdapter extends PagerAdapter {
        File file;
        Context context;

        public SingleFilePagerAdapter(Context context, File file) {
            this.file = file;
            this.context = context;
        }

        @Override
        public int getCount() {
            return file.pictures.length;
        }

        private View createPageView(ViewGroup container, int position) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.component_showcase_slide, container, false);
            ImageView imageView = layout.findViewById(R.id.image);
            Picture picture = file.pictures[position];

            // Joins domain, path and name with a slash between each part, unlike the list
            // adapter's plain concatenation.
            String picUrl = String.format("%s/%s/%s", context.getString(R.string.domain), picture.path, picture.name);
            Picasso.get().load(picUrl).into(imageView);
            return layout;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = createPageView(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
