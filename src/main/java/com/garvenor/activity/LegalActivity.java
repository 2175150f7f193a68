/*
 * Shows a disclaimer text loaded from a bundled asset file. The file is chosen from the
 * "productMode" extra and the device language, and the back icon closes the screen. init must run
 * before initData, because the file choice depends on the language it reads.
 */
package com.garvenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvenor.R;
import com.garvenor.utils.Logdb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LegalActivity extends BaseActivity {
    private int fromProductMode;
    private ImageView mIv_back;
    private TextView mTv_content;
    private String language;
    private TextView mTv_title, mTv_legal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        init();
        initView();
        initData();
        initListener();
    }

    /**
     * The locale's language code, such as "zh" or "ja". Any other language falls back to the
     * English asset.
     */
    private void init() {
        language = this.getResources().getConfiguration().locale
                .getLanguage();
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_legal_back);
        mTv_content = (TextView) findViewById(R.id.tv_legal_content);
        mTv_title = (TextView) findViewById(R.id.tv_content_title);
        mTv_legal = (TextView) findViewById(R.id.tv_legal_title);
    }

    private void initData() {
        // Only modes 0, 1 and 3 load text. Any other value leaves the views as the layout defines
        // them.
        fromProductMode = getIntent().getIntExtra("productMode", 0);

        if (fromProductMode == 0) {
            mTv_legal.setText(R.string.legal_title);
            if (language.equals("zh")) {
                String content = getAssetsString("droneLegalContent_zh_cn.txt");
                mTv_content.setText(content);
            } else if (language.equals("ja")) {
                String content = getAssetsString("droneLegalContent_en_ja.txt");
                mTv_content.setText(content);
            } else {
                String content = getAssetsString("droneLegalContent_en_cn.txt");
                mTv_content.setText(content);
            }
        } else if (fromProductMode == 1) {
            mTv_legal.setText(R.string.legal_title);
            mTv_content.setVisibility(View.VISIBLE);
            if (language.equals("zh")) {
                String content = getAssetsString("sparrow_legal_cn.txt");
                mTv_content.setText(content);
                Logdb.v("test", "20170421-----免责声明");
            } else if (language.equals("ja")) {
                String content = getAssetsString("sparrow_legal_ja.txt");
                mTv_content.setText(content);
                Logdb.v("test", "20170421-----免责声明1");
            } else {
                String content = getAssetsString("sparrow_legal_en.txt");
                mTv_content.setText(content);
                Logdb.v("test", "20170421-----免责声明2");
            }

        } else if (fromProductMode == 3) {
            // Mode 3 also replaces the page title. It has no Japanese file, so every language
            // other than "zh" gets the English text.
            mTv_title.setText(R.string.legal_camera_title);
            mTv_legal.setText(R.string.disclaimer);
            if (language.equals("zh")) {
                String content = getAssetsString("cameraLegalContent_zh_cn.txt");
                mTv_content.setText(content);
            } else {
                String content = getAssetsString("cameraLegalContent_en_cn.txt");
                mTv_content.setText(content);
            }
        }


    }

    private void initListener() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegalActivity.this.finish();
            }
        });
    }

    /**
     * Reads the asset line by line and adds "\n" after each line, so lines "a" and "b" give
     * "a\nb\n". On an IOException it returns whatever was read so far, which is an empty string if
     * the file could not be opened.
     */
    public String getAssetsString(String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            br.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
