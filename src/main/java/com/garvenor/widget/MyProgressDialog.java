/*
 * Builds a loading dialog from a layout holding a spinning image and a caption, and touches
 * outside do not close it. The animation is started at construction and again on every show, and
 * both setTitle forms copy the title into the caption as well as passing it to the dialog.
 */
package com.garvenor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvenor.R;

/**
 * 进度条
 *
 */
public class MyProgressDialog extends Dialog {

    private ImageView loadingImg;
    private TextView loadingText;
    private Animation loadAnimation;

    public MyProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.dialog_view);
        loadingImg = (ImageView) v.findViewById(R.id.loading_img);
        loadingText = (TextView) v.findViewById(R.id.loading_text);

        loadAnimation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        loadingImg.startAnimation(loadAnimation);

        setCanceledOnTouchOutside(false);
        // Uses the view with id dialog_view as content, stretched to fill the dialog window.
        setContentView(linearLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show() {
        super.show();
        // Restarting here makes the spin begin when the dialog becomes visible, and again on each
        // later show.
        loadingImg.startAnimation(loadAnimation);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        loadingText.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        loadingText.setText(title);
    }
}
