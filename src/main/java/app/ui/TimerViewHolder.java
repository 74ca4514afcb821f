/*
 * Inflates the timer bar layout through its binding and implements TimerView by forwarding time,
 * pause, state, color and click calls to the timer widget and text to two labels. setColors also
 * chooses the row and bar background drawables from the colors' index.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.TimerBarBinding;

import app.common.ColorResource;
import app.common.DrawableIds;

/**
 * View holder for timer view
 */
public class TimerViewHolder implements TimerView {

    /**
     * Recorded by setCurrent; nothing else here reads it.
     */
    boolean current;
    private final TimerBarBinding binding;
    /**
     * Index from the last ColorResource passed to setColors; the default 0 is not applied until
     * setColors runs, so the layout's own backgrounds show first.
     */
    int colorScheme = 0;

    /**
     * Creates an instance
     *
     * @param parent parent view of view to hold
     */
    public TimerViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Not attached to parent here; parent only supplies layout params, so the root stays
        // detached until it is added elsewhere through getView().
        binding = TimerBarBinding.inflate(inflater, parent, false);
    }

    /**
     * Apply background based on current color scheme
     */
    private void applyBackgrounds() {
        int rowBackgroundId;
        int barBackgroundId;

        switch (colorScheme) {
            case 1:
                rowBackgroundId = DrawableIds.timerRowBackground1;
                barBackgroundId = DrawableIds.timerBarBackground1;
                break;
            case 2:
                rowBackgroundId = DrawableIds.timerRowBackground2;
                barBackgroundId = DrawableIds.timerBarBackground2;
                break;
            case 3:
                rowBackgroundId = DrawableIds.timerRowBackground3;
                barBackgroundId = DrawableIds.timerBarBackground3;
                break;
            case 0:
                rowBackgroundId = DrawableIds.timerRowBackground0;
                barBackgroundId = DrawableIds.timerBarBackground0;
                break;
            // Indexes outside 0 to 3 pass resource id 0, which removes both backgrounds.
            default:
                barBackgroundId = 0;
                rowBackgroundId = 0;
                break;
        }

        binding.getRoot().setBackgroundResource(barBackgroundId);
        binding.timerRow.setBackgroundResource(rowBackgroundId);

    }

    public void setTimerState(boolean active, boolean animated) {
        binding.timerWidget.setActive(active, animated);
    }

    public View getView() {
        return binding.getRoot();
    }

    /**
     * Additional text is ignored by this holder.
     */
    public void setAdditionalText(CharSequence text) {
    }

    public void setColors(ColorResource colors) {
        colorScheme = colors.index;
        binding.timerWidget.setColors(colors);
        // colorScheme is set before this call because applyBackgrounds reads it.
        applyBackgrounds();
    }

    public void setCurrent(boolean current) {
        this.current = current;
        // INVISIBLE rather than GONE, so the icon keeps its space when hidden.
        binding.timerIcon.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMeno(String text) {
        binding.playerLabel.setText(text);
    }

    public void setPauseEnabled(boolean enabled) {
        binding.timerWidget.setPauseEnabled(enabled);
    }

    public void setRemainingTimeMillis(long timeMillis) {
        binding.timerWidget.setRemainingTimeMillis(timeMillis);
    }

    public void setSkore(String text) {
        binding.scoreLabel.setText(text);
    }

    public void setTimerClickListener(View.OnClickListener listener) {
        binding.timerWidget.setOnClickListener(listener);
    }

    public void setTotalTimeMillis(int totalTimeMillis) {
        binding.timerWidget.setTotalTimeMillis(totalTimeMillis);
    }


}
