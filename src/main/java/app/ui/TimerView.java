/*
 * Contract for a timer row: callers set its text through setMeno and setSkore, its remaining and
 * total times, colors, current and active states, pause availability and click listener, and get
 * its root view.
 */
package app.ui;

import android.view.View;

import app.common.ColorResource;

public interface TimerView {
    void setAdditionalText(CharSequence text);

    void setColors(ColorResource colors);

    void setCurrent(boolean current);

    void setMeno(String meno);

    void setPauseEnabled(boolean enabled);

    void setRemainingTimeMillis(long remainingTimeMillis);

    void setSkore(String skore);

    void setTimerClickListener(View.OnClickListener listener);

    void setTimerState(boolean active, boolean animated);

    void setTotalTimeMillis(int totalTimeMillis);

    View getView();
}
