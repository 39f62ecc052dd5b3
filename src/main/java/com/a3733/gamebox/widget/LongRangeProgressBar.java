package com.a3733.gamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar for byte counts beyond the int range: long values are scaled down by one factor,
 * so that progress over max stays the fraction of the bytes.
 */
public class LongRangeProgressBar extends ProgressBar {

    private long scale = 1;

    public LongRangeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setLongMax(long max) {
        scale = max / Integer.MAX_VALUE + 1;
        setMax((int) (max / scale));
    }

    public void setLongProgress(long progress) {
        setProgress((int) (progress / scale));
    }

    public void setLongSecondaryProgress(long progress) {
        setSecondaryProgress((int) (progress / scale));
    }
}
