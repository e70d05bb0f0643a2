/*
 * An ImageButton that tracks the visibility last set by callers separately from its actual
 * visibility. The public setVisibility records the value, while internalSetVisibility with
 * fromUser false changes what is shown without touching the recorded value that
 * getUserSetVisibility returns.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class o extends ImageButton {
    private int userVisibility;

    public o(Context context) {
        this(context, null);
    }

    public o(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public o(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Starts from whatever visibility the base constructor applied, for example from layout
        // attributes.
        this.userVisibility = getVisibility();
    }

    public final int getUserSetVisibility() {
        return this.userVisibility;
    }

    public final void internalSetVisibility(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.userVisibility = visibility;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        internalSetVisibility(visibility, true);
    }
}
