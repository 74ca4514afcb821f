package app.ui;

import android.view.View;

import app.common.ColorResource;

/**
 * Contract for one timer row. The caller pushes colors, labels and time values into it.
 */
public interface TimerView {
    void setAdditionalText(CharSequence charSequence);

    void setColors(ColorResource colorResource);

    void setCurrent(boolean z);

    void setMeno(String str);

    void setPauseEnabled(boolean z);

    void setRemainingTimeMillis(long j);

    void setSkore(String str);

    void setTimerClickListener(View.OnClickListener onClickListener);

    void setTimerState(boolean z, boolean z2);

    void setTotalTimeMillis(int i);

    View getView();
}
