/*
 * Shows a deletion progress dialog with a spinning image, a bar, a count text and a bold
 * percentage. The bar holds the remaining amount, mMax minus the value given to setProgress, while
 * the percentage shows the done fraction. Values set before onCreate are kept in mMax and
 * mProgressVal and replayed by init, and setProgress writes to the views only between onStart and
 * onStop, otherwise just storing the value. setMax and init refresh the texts by posting a Handler
 * message, and handleMessage rebuilds them from the bar's own progress and max.
 */
package com.garvenor.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvenor.R;

import java.text.NumberFormat;

public class DeleteProgressDialog extends AlertDialog {

    // Integer used to maintain progress state
    private int mProgressVal;

    // Indicates whether onStart() has been called already
    private boolean mHasStarted;

    // Max and progress storage while the bar is being initialized
    private int mMax;

    // Style specific attribute fields and views
    private String mProgressNumberFormat;
    private NumberFormat mProgressPercentFormat;

    /**
     * Created in init, so it is null until onCreate; onProgressChanged checks for that before
     * posting.
     */
    private Handler viewUpdateHandler;
    private ProgressBar mProgress;
    private TextView progressPercent;
    private TextView deleteNumber;
    private ImageView iv_deleting;

    private Animation loadAnimation;

    /**
     * Creates a DeleteProgressDialog with the default theme.
     */
    public DeleteProgressDialog(Context context) {
        super(context);
        initFormats(context);
    }

    /**
     * Creates a ProgressDialog with a specified theme
     *
     * @param context The context the dialog is to run it
     * @param theme   the color theme for the dialog
     */
    public DeleteProgressDialog(Context context, int theme) {
        super(context, theme);
        initFormats(context);
    }

    private void initFormats(Context context) {
        // The digits are minimum field widths, so a one-digit max is padded with a space: 3 of 5
        // gives "3/ 5".
        mProgressNumberFormat = "%1d/%2d";
        // The percent format multiplies by 100 and, with no fraction digits, turns 0.333 into
        // "33%".
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
        loadAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.load_animation);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_myprogress_dialog);
        init();
    }

    private void init() {

        iv_deleting = (ImageView) findViewById(R.id.deleting_img);

        mProgress = (ProgressBar) findViewById(R.id.pb_delete);
        progressPercent = (TextView) findViewById(R.id.tv_progress_precent);
        deleteNumber = (TextView) findViewById(R.id.tv_delete_number);

        // The animation was loaded in the constructor, so it is ready as soon as the image view is
        // found.
        iv_deleting.startAnimation(loadAnimation);

        // Built with no Looper argument, so its messages are handled on the thread that ran
        // onCreate.
        viewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Update the number and percent
                int progress = mProgress.getProgress();
                int max = mProgress.getMax();
                if (mProgressNumberFormat != null) {
                    String format = mProgressNumberFormat;
                    deleteNumber.setText((String.format(format, progress, max)));
                } else {
                    deleteNumber.setText("");
                }
                if (mProgressPercentFormat != null) {
                    // The bar already holds the remaining amount, so 1 minus progress/max is the
                    // done fraction: progress 7 of max 10 gives 0.3, shown as "30%".
                    double percent = (double) progress / (double) max;
                    percent = 1 - percent;
                    SpannableString tmp = new SpannableString(
                            mProgressPercentFormat.format(percent));
                    tmp.setSpan(new StyleSpan(Typeface.BOLD),
                            0,
                            tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressPercent.setText(tmp);
                } else {
                    progressPercent.setText("");
                }
            }
        };
        // Apply values set before the views were created
        if (mMax > 0) {
            setMax(mMax);
        }
        // Unless onStart has already run, this call only stores the value again rather than
        // writing it to the views.
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        onProgressChanged();
    }

    private void onProgressChanged() {
        // Posts only when no message 0 is pending, so several changes before the handler runs
        // produce a single refresh.
        if (viewUpdateHandler != null && !viewUpdateHandler.hasMessages(0)) {
            viewUpdateHandler.sendEmptyMessage(0);
        }
    }

    public void onStart() {
        super.onStart();
        // Opens the span in which setProgress writes straight to the views; onStop closes it
        // again.
        mHasStarted = true;
    }

    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    /**
     * Sets the current progress.
     *
     * @param value the current progress level
     * @see ProgressBar#setProgress(int)
     */
    public void setProgress(int value) {
        if (mHasStarted) {
            // Example: mMax 10 and value 3 set the bar to 7, the count to "7/10" and the
            // percentage to 1 - 0.7, shown as "30%". Unlike setMax, this path updates the texts
            // directly and posts no message.
            mProgress.setProgress(mMax - value);
            if (mProgressNumberFormat != null) {
                String format = mProgressNumberFormat;
                deleteNumber.setText(String.format(format, mMax - value, mMax));
            } else {
                deleteNumber.setText("");
            }
            if (mProgressPercentFormat != null) {
                double percent = (double) (mMax - value) / (double) mMax;
                percent = 1 - percent;
                SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
                tmp.setSpan(new StyleSpan(Typeface.BOLD),
                        0,
                        tmp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressPercent.setText(tmp);
            } else {
                progressPercent.setText("");
            }
        } else {
            // Only the latest value is kept; init replays it once the views are created.
            mProgressVal = value;
        }
    }

    /**
     * Sets the maximum allowed progress value.
     *
     * @param max the maximum value
     * @see ProgressBar#setMax(int)
     */
    public void setMax(int max) {
        mMax = max;
        if (mProgress != null) {
            // Once the views exist the bar's max is set and a text refresh is queued; before that
            // only mMax holds the value.
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    /**
     * Gets the maximum allowed progress value.
     *
     * @return the maximum value
     * @see ProgressBar#getMax()
     */
    public int getMax() {
        // After onCreate the bar's own max is returned; before it, the stored mMax.
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }
}
