/*
 * start() drives 50 steps of 100 ms, 5 s in all, and hands every newly started activity to show().
 * show() prints the text from screen() and, under native graphics, draws the window into a PNG.
 * screen() heads the text with the class name and the action bar title, adds the latest dialog if
 * it is showing, and gathers the text with the recursive texts().
 */
package com.evrorix.taodi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here (tools/start.sh runs it; `mvn test` does not):
 * the launcher activity, then each activity the app starts by itself. Prints each screen, and saves
 * a PNG of it where native graphics load.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch();
        show(activity);
        for (int step = 0; step < 50; step++) {
            AppDriver.pass(100);
            Activity next = AppDriver.next();
            if (next != null) {
                activity = next;
                show(activity);
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        System.out.println(screen(activity));
        // In any other graphics mode, only the text is printed.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file is named by class alone, so a later screen of the same activity class replaces
        // it.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen saved: " + file + ")");
    }

    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            text.append(" [").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append(']');
        }
        text.append('\n');
        texts(activity.getWindow().getDecorView(), text);
        // Only the most recent dialog is checked, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // A hidden view hides its whole subtree, so nothing inside it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), text);
            }
        }
    }
}
