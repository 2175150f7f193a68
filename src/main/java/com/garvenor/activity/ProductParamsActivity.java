/*
 * Shows a zoomable parameter image for one product, picked from two intent extras and the device
 * language, with a back button that closes the screen. onCreate first reads the extras and the
 * language. It then finds the views, picks the image and wires the back button. The image step
 * depends on both earlier steps.
 */
package com.garvenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvenor.R;
import uk.co.senab.photoview.PhotoView;

public class ProductParamsActivity extends BaseActivity{

    private ImageView iv_back;
    private PhotoView pv_params;
    private String fromWhere;
    private int productIndex;
    private String language;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_params);
        init();
        initView();
        initData();
        initListener();
    }

    private void init(){
        // Two-letter language code of the current locale, such as "zh" or "en". Any other language
        // leaves the image unset in initData.
        language = getResources().getConfiguration().locale.getLanguage();
        fromWhere = getIntent().getStringExtra("main_go");
        // Defaults to 0 when the extra is absent, so a missing index selects the first product of
        // the given source.
        productIndex = getIntent().getIntExtra("product_index",0);
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_params_back);
        pv_params = (PhotoView) findViewById(R.id.pv_params);
    }

    /**
     * Picks the drawable from source and index. For example, "main_camera" with index 1 shows
     * lyfe_onyx_en. A pair outside the five listed cases, or a null source, leaves the view empty.
     */
    private void initData(){
        if ("main_drone".equals(fromWhere) && productIndex == 0){//无人机I
            if (language.equals("zh")){
                pv_params.setImageResource(R.drawable.condor_elite_zh);
            } else if (language.equals("en")){
                pv_params.setImageResource(R.drawable.condor_elite_en);
            }
        } else if ("main_drone".equals(fromWhere) && productIndex == 1){//无人机II
            if (language.equals("zh")){
                pv_params.setImageResource(R.drawable.condor_stanard);
            } else if (language.equals("en")){
                pv_params.setImageResource(R.drawable.condor_stanard);
            }
        } else if ("main_camera".equals(fromWhere) && productIndex == 0){//相机I
            if (language.equals("zh")) {
                pv_params.setImageResource(R.drawable.lyfe_titan_zh);
            } else if (language.equals("en")){
                pv_params.setImageResource(R.drawable.lyfe_titan);
            }
        } else if ("main_camera".equals(fromWhere) && productIndex == 1){//相机II
            if (language.equals("zh")) {
                pv_params.setImageResource(R.drawable.lyfe_onyx_en);
            } else if (language.equals("en")){
                pv_params.setImageResource(R.drawable.lyfe_onyx_en);
            }
        } else if ("main_camera".equals(fromWhere) && productIndex == 2){//相机III
            if (language.equals("zh")) {
                pv_params.setImageResource(R.drawable.lyfe_silver_en);
            } else if (language.equals("en")){
                pv_params.setImageResource(R.drawable.lyfe_silver_en);
            }
        }

    }

    private void initListener(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
