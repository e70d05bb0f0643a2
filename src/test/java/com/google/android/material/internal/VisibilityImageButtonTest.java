/*
 * Expects the button to keep the visibility its caller set apart from internal changes:
 * internalSetVisibility with false changes only what is shown, while true also records the new
 * value as the caller's.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisibilityImageButtonTest {
    @Test
    public void keepsTheCallersVisibilityApartFromAnInternalOne() {
        o button = new o(RuntimeEnvironment.getApplication());
        button.setVisibility(View.INVISIBLE);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, button.getUserSetVisibility());
        // The view becomes GONE, but the caller's INVISIBLE is still reported.
        button.internalSetVisibility(View.GONE, false);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.INVISIBLE, button.getUserSetVisibility());
        button.internalSetVisibility(View.VISIBLE, true);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, button.getUserSetVisibility());
    }
}
