package com.garvenor.photoview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the photo viewers. It is lazy: the adapter builds only the page on screen, because
 * its callers keep the page they build last in shared fields. The pages beside it, which a
 * ViewPager keeps for swiping, stay empty until they come on screen; then all pages are built
 * again. LazyViewPager.OnPageChangeListener is the one of ViewPager.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new OnScreenAdapter(adapter));
    }

    private static class EmptyPage extends View {
        EmptyPage(Context context) {
            super(context);
        }
    }

    /** Hands the pages beside the current one to empty views and rebuilds when one comes on screen. */
    private class OnScreenAdapter extends PagerAdapter {
        private final PagerAdapter pages;
        private final Runnable rebuild = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };

        OnScreenAdapter(PagerAdapter pages) {
            this.pages = pages;
            pages.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return pages.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == getCurrentItem()) {
                return pages.instantiateItem(container, position);
            }
            View empty = new EmptyPage(getContext());
            container.addView(empty);
            return empty;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof EmptyPage) {
                container.removeView((View) object);
            } else {
                pages.destroyItem(container, position, object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object || pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object instanceof EmptyPage) {
                removeCallbacks(rebuild);
                post(rebuild);
            }
        }
    }
}
