/*
 * Builds and shows a non-cancelable dialog whose message is the app's agreement text followed by
 * two tappable links, each opening PrivacyPolicyActivity with its title and address. check returns
 * at once when agreement is already stored or the activity is finishing; otherwise it builds the
 * dialog, shows it and logs a show event. Agree writes the flag before it logs and calls the
 * listener, so isAgreed is true for any later call. Disagree only logs and calls the listener.
 */
package com.privacy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galmerix.photocartoonframe.R;

/**
 * The privacy agreement asked for on the first run: a dialog that links the privacy policy and the
 * terms of service (PrivacyConfig) and can only be left by Agree or Disagree. Agree is stored in
 * prefs "privacy_agreement"/"agreed", so later runs show nothing; Disagree stores nothing, so the
 * dialog comes back on the next run.
 */
public class PrivacyAgreementHelper {
    private static final String PREFS = "privacy_agreement";
    private static final String KEY_AGREED = "agreed";

    public interface OnAgreementListener {
        void onAgree();

        void onDisagree();
    }

    private final Activity activity;
    private final String appName;
    private OnAgreementListener listener;
    private AlertDialog dialog;

    public PrivacyAgreementHelper(Activity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    public void setOnAgreementListener(OnAgreementListener listener) {
        this.listener = listener;
    }

    /**
     * This is static so callers can test for agreement without a helper instance, and a missing
     * flag reads as false.
     */
    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /** Shows the agreement dialog unless the user agreed on an earlier run. */
    public void check() {
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing.
        if (isAgreed(activity) || activity.isFinishing()) {
            return;
        }
        TextView message = new TextView(activity);
        // This converts 20 dp to pixels; at a density of 2 it gives 40 px of padding at the sides
        // and 20 px on top.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad / 2, pad, 0);
        message.setText(buildMessage());
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans,
        // and the links would do nothing.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.privacy_title, appName))
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> {
                    // apply writes to disk in the background, but the in-memory value is updated
                    // at once, so isAgreed returns true immediately afterwards.
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putBoolean(KEY_AGREED, true).apply();
                    PrivacyConfig.trackEvent("agree");
                    if (listener != null) {
                        listener.onAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, (d, which) -> {
                    PrivacyConfig.trackEvent("disagree");
                    if (listener != null) {
                        listener.onDisagree();
                    }
                })
                .create();
        dialog.show();
        PrivacyConfig.trackEvent("show");
    }

    private CharSequence buildMessage() {
        String policy = activity.getString(R.string.privacy_policy);
        String terms = activity.getString(R.string.privacy_terms);
        SpannableStringBuilder text = new SpannableStringBuilder(
                activity.getString(R.string.privacy_message, appName));
        text.append("\n\n");
        appendLink(text, policy, PrivacyConfig.privacyPolicyUrl);
        text.append("   ");
        appendLink(text, terms, PrivacyConfig.termsOfServiceUrl);
        return text;
    }

    private void appendLink(SpannableStringBuilder text, final String title, final String url) {
        // The span covers exactly the title, from the length before the append to the length
        // after. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the spaces and the
        // second link, out of it.
        int start = text.length();
        text.append(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                intent.putExtra("policy_title", title);
                intent.putExtra("url", url);
                // This flag makes PrivacyPolicyActivity log its own policy_show event when it
                // opens.
                intent.putExtra("upload_point", true);
                activity.startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
