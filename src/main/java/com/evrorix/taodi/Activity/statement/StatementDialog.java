/*
 * Decides what to show on launch about the user agreement. show reads the agree_statement
 * preference. Before agreement it shows a dialog that cannot be cancelled, whose text links to the
 * statement and privacy pages through two clickable spans; agreeing stores true, while disagreeing
 * stores false and finishes the host activity. Once the user has agreed, later calls show an
 * optional announcement taken from the repository's message object, whose confirm button opens the
 * announcement's URL when one is given.
 */
package com.evrorix.taodi.Activity.statement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.Activity.WebActivity;
import com.evrorix.taodi.MyApplication;
import com.evrorix.taodi.util.JsonUtils;
import com.evrorix.taodi.util.StringUtils;
import com.evrorix.taodi.webview.AppWebViewClient;
import com.evrorix.taodi.data.SongRepository;
import com.kuaiyuepu.app.android.R;

import org.json.JSONObject;

public class StatementDialog {
    private Activity activity;

    public StatementDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * commit writes the flag synchronously, so isStatementAgreed sees it at once; a stored false
     * reads the same as never answered.
     */
    public void agreeStatement(boolean agree) {
        SharedPreferences pref = MyApplication.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("agree_statement", agree);
        editor.commit();
    }

    public boolean isStatementAgreed() {
        SharedPreferences pref = MyApplication.getPreferences();
        return pref.getBoolean("agree_statement", false);
    }

    public void show() {
        // Agreeing in the statement dialog does not show the message in the same call; it appears
        // on a later show.
        if (isStatementAgreed()) {
            showMessage();
        } else {
            showStatement();
        }
    }

    public void showMessage() {
        final JSONObject message = SongRepository.getInstance().optObject("message");
        // Nothing is shown when the message object is null per JsonUtils or its title is missing
        // or empty.
        if (JsonUtils.isNull(message) || message.optString("title", "")
                .equalsIgnoreCase("")) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(message.optString("title"));
        builder.setPositiveButton(R.string.action_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String url = message.optString("url", "");
                        if (StringUtils.notEmpty(url)) {
                            AppWebViewClient.startBrowser(activity, url);
                        }
                    }
                });
        // With a URL the dialog offers confirm, which opens the URL, and close; without one, e.g.
        // {"title":"Hi"}, only confirm appears and it just dismisses.
        String url = message.optString("url", "");
        if (StringUtils.notEmpty(url)) {
            builder.setNegativeButton(R.string.action_close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showStatement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.user_statement);

        String content = this.activity.getString(R.string.user_statement_content);
        SpannableString span = new SpannableString(content);

        // Each span finds its label inside the content and links only the first match; a label
        // absent from the text gets no link.
        new StatementSpan(this.activity).appendTo(span);
        new PrivacySpan(this.activity).appendTo(span);

        TextView messageText = new TextView(this.activity);
        messageText.setText(span);
        // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
        // highlight color hides the tap highlight.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setPadding(50, 20, 20, 20);
        messageText.setHighlightColor(Color.TRANSPARENT);

        builder.setView(messageText);
        builder.setPositiveButton(R.string.agree,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        agreeStatement(true);
                    }
                }
        );
        builder.setNegativeButton(R.string.deagree,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        agreeStatement(false);
                        // Disagreeing also closes the host activity, after storing false.
                        activity.finish();
                    }
                }
        );
        // Not cancelable, so back presses and outside touches cannot dismiss it without a choice.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    class StatementSpan extends ClickableSpan {

        private Context context;

        public StatementSpan(Context context) {
            this.context = context;
        }

        public void appendTo(SpannableString span) {
            String s = activity.getString(R.string.action_statement);
            // Example: a label of length 9 found at index 10 spans 10 to 19; EXCLUSIVE_EXCLUSIVE
            // keeps text inserted at either edge out of the link.
            int index = span.toString().indexOf(s);
            if (index >= 0) {
                span.setSpan(this,
                        index,
                        index + s.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void onClick(View widget) {
            // Opens the statement page through WebActivity, using the context given at
            // construction.
            WebActivity.statement(context);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the primary color with an underline, on top of the default link
            // style from super.
            int color = context.getResources().getColor(R.color.colorPrimary);
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Same pattern as StatementSpan, but it links the privacy label and opens the privacy page.
     */
    class PrivacySpan extends ClickableSpan {

        private Context context;

        public PrivacySpan(Context context) {
            this.context = context;
        }

        public void appendTo(SpannableString span) {
            String s = activity.getString(R.string.action_privacy);
            int index = span.toString().indexOf(s);
            if (index >= 0) {
                span.setSpan(this,
                        index,
                        index + s.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void onClick(View widget) {
            WebActivity.privacy(context);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = context.getResources().getColor(R.color.colorPrimary);
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }
}
