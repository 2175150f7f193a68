/*
 * Runs a three-page registration flow inside a pager. Page one's button moves to page two, page
 * two's submit moves to page three, and page three's button closes the screen. The adapter
 * inflates each page view once and caches it in a field. Each time a page is built, it looks up
 * that page's button and attaches its listener. pageIndex, which the adapter writes, drives both
 * the title-bar back arrow and the hardware back key.
 */
package com.garvenor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garvenor.R;
import com.garvenor.widget.NoScrollViewPager;

public class RegisterActivity extends BaseActivity {

    /** 注册后提交成功的页面 */
    private TextView mTv_go;
    /** 提交按钮 */
    private TextView mTv_submit;
    /** 下一步按钮 */
    private TextView mTv_next;
    /** 标题栏返回按钮 */
    private ImageView mIv_back;
    /** 注册页面的ViewPager */
    private NoScrollViewPager mVp_register;
    /** 注册页面中的第一页View */
    private View mPageOneView;
    /** 注册页面中的第二页View */
    private View mPageTwoView;
    /** 注册页面中的第三页View */
    private View mPageThreeView;

    /**
     * Set in instantiateItem to the position of the page the adapter built most recently, not read
     * from the pager's current item. It stays 0 until a page is built.
     */
    private int pageIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
        initListener();
    }
    /** 寻找view */
    private void initView() {
        mVp_register = (NoScrollViewPager) findViewById(R.id.vp_register);
        mIv_back = (ImageView) findViewById(R.id.iv_register_back);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mVp_register.setAdapter(new RegisterViewPagerAdapter());
    }

    private void initListener() {
        // The activity itself handles this click in onClick below.
        mIv_back.setOnClickListener(this);
    }
    /**
     * 初始化页面一View的子控件
     */
    public void initPageOneView() {
        mTv_next = (TextView) mPageOneView.findViewById(R.id.tv_next);
    }
    /** 初始化页面二View中的信息 */
    public void initPageTwoView() {
        mTv_submit = (TextView) mPageTwoView.findViewById(R.id.tv_submit);
    }
    /**
     * 初始化页面三View的子控件
     */
    public void initPageThreeView() {
        mTv_go = (TextView) mPageThreeView.findViewById(R.id.tv_go);
    }
    /**
     * 页面二View的子控件的事件监听
     */
    public void initPageTwoViewListener() {
        // Returns early when the page-two layout has no tv_submit view, which leaves the button
        // without a listener.
        if (mTv_submit == null) return;
        mTv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument switches pages without the slide animation.
                mVp_register.setCurrentItem(2, false);
            }
        });
    }
    /**
     * 页面三View的子控件的事件监听
     */
    public void initPageThreeViewListener() {
        if (mTv_go == null) return;
        mTv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 页面一View的子控件的事件监听
     */
    public void initPageOneViewListener() {
        mTv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVp_register.setCurrentItem(1, false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When pageIndex is 1, the back key moves to the first page and returns false instead of
        // closing the activity. Other indexes get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&pageIndex==1){
            mVp_register.setCurrentItem(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_register_back:
            {
                // At index 0 the back arrow closes the screen, and at index 1 it returns to the
                // first page. Index 2 does nothing, and the arrow is hidden for that page.
                if (pageIndex==0){
                    finish();
                }else if (pageIndex==1){
                    mVp_register.setCurrentItem(0);
                }
                break;
            }

        }
    }

    private class RegisterViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // Three pages, at positions 0, 1 and 2, which match the cases in instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The field still holds the removed view, so the next instantiateItem re-adds it
            // rather than inflating again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position){
                case 0:
                    pageIndex=0;
                    // Inflates only once. Later calls re-add the same cached view, but still find
                    // the button and set its listener again.
                    if (mPageOneView==null){
                        mPageOneView = View.inflate(RegisterActivity.this,R.layout.registerpage_one,null);
                    }
                    initPageOneView();
                    initPageOneViewListener();
                    container.addView(mPageOneView);
                    return mPageOneView;
                case 1:
                    // The back arrow is shown for page two and hidden for page three.
                    mIv_back.setVisibility(View.VISIBLE);
                    pageIndex=1;
                    if (mPageTwoView ==null){
                        mPageTwoView = View.inflate(RegisterActivity.this,R.layout.registerpage_two,null);
                    }

                    initPageTwoView();
                    initPageTwoViewListener();
                    container.addView(mPageTwoView);
                    return mPageTwoView;
                case 2:
                    mIv_back.setVisibility(View.GONE);
                    pageIndex = 2;
                    if (mPageThreeView==null){
                        mPageThreeView = View.inflate(RegisterActivity.this,R.layout.registerpage_three,null);
                    }
                    initPageThreeView();
                    initPageThreeViewListener();
                    container.addView(mPageThreeView);
                    return mPageThreeView;
            }
            // A position beyond 2 yields no page.
            return null;
        }
    }
}
