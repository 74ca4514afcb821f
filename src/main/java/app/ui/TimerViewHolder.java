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

    boolean current;
    private final TimerBarBinding binding;
    /**
     * Schemes 0 to 3 select a background pair. Any other value yields resource id 0.
     */
    int colorScheme = 0;

    /**
     * Creates an instance
     *
     * @param parent parent view of view to hold
     */
    public TimerViewHolder(ViewGroup parent) {
        // Inflated with attachToParent false, so the caller must add getView() to a parent itself.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = TimerBarBinding.inflate(inflater, parent, false);
    }

    /**
     * Apply background based on current color scheme
     */
    private void applyBackgrounds() {
        int resId;
        int resId2;

        switch (colorScheme) {
            case 1:
                resId = DrawableIds.timerRowBackground1;
                resId2 = DrawableIds.timerBarBackground1;
                break;
            case 2:
                resId = DrawableIds.timerRowBackground2;
                resId2 = DrawableIds.timerBarBackground2;
                break;
            case 3:
                resId = DrawableIds.timerRowBackground3;
                resId2 = DrawableIds.timerBarBackground3;
                break;
            case 0:
                resId = DrawableIds.timerRowBackground0;
                resId2 = DrawableIds.timerBarBackground0;
                break;
            // Resource id 0 removes the background from both views.
            default:
                resId2 = 0;
                resId = 0;
                break;
        }

        // The root view gets the bar background and the row view gets the row background.
        binding.getRoot().setBackgroundResource(resId2);
        binding.timerRow.setBackgroundResource(resId);

    }

    public void setTimerState(boolean paused, boolean reset) {
        binding.timerWidget.setActive(paused, reset);
    }

    public View getView() {
        return binding.getRoot();
    }

    /**
     * This holder ignores the additional text.
     */
    public void setAdditionalText(CharSequence text) {
    }

    public void setColors(ColorResource colors) {
        // The index is stored before applyBackgrounds runs, because that method reads it.
        colorScheme = colors.index;
        binding.timerWidget.setColors(colors);
        applyBackgrounds();
    }

    public void setCurrent(boolean current1) {
        current = current1;
        // 0 is VISIBLE and 4 is INVISIBLE, so the icon keeps its space when hidden.
        binding.timerIcon.setVisibility(current1 ? 0 : 4);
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
