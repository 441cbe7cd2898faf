/*
 * Keeps a checked flag and merges state_checked into the drawable state while it is set, so a
 * state-list drawable shows its checked item. setChecked and toggle both refresh the drawable
 * state, so a change shows at once.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * A button that can be checked: its drawables get the checked state (e.g. a selector).
 */
public class CheckableImageButton extends ImageButton implements Checkable {

    /**
     * The one extra state merged in while checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckableImageButton(Context context) {
        super(context);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // Without this, the drawable keeps its old look until something else refreshes the state.
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot more than asked, which is the room mergeDrawableStates uses for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return mChecked ? mergeDrawableStates(state, CHECKED_STATE) : state;
    }
}
