/*
 * Asks the user once for ad consent and stores the answer as a boolean under one key in the
 * private "yandex_ads" preferences. show() builds the dialog only while no answer is stored. Its
 * positive and negative buttons record true or false and notify the listener, and its neutral
 * button opens the privacy policy URL. setStatus records an answer from code under the same
 * once-only rule. resetStatus deletes the answer so the dialog can appear again. The policy URL,
 * message and listener must be set before show() for the dialog to use them.
 */
package dev.renronex.yads.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import dev.renronex.yads.dialogs.helpers.InterfaceHelper;

public class YandexAdsGDPRDialog {

    private String privacyPolicy;

    private final Activity context;

    private final SharedPreferences preferences;

    private String dialogMessage;

    private GDPRDialogResultListener listener;

    private AlertDialog alertDialog;

    public YandexAdsGDPRDialog(Activity context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("yandex_ads", Context.MODE_PRIVATE);
    }

    public boolean denied() {
        // A missing key reads as false, so this is true both after a refusal and before any
        // answer; use openRequired() to tell the two apart.
        return !preferences.getBoolean("gdpr_consent_allowed", false);
    }

    public boolean openRequired() {
        return !preferences.contains("gdpr_consent_allowed");
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogResultListener(GDPRDialogResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        buildAndShow();
    }

    public void resetStatus() {
        // commit() writes synchronously, so openRequired() returns true as soon as this call
        // returns.
        preferences.edit().remove("gdpr_consent_allowed").commit();
    }

    public void setStatus(boolean status, View mainLayout) {
        // Only the first answer counts; once a value is stored, later calls skip the listener, the
        // write and the message.
        if (!preferences.contains("gdpr_consent_allowed")) {
            // The listener runs before the value is written, so reading denied() inside the
            // listener still shows the previous state.
            if (listener != null) listener.onResult(status);

            preferences.edit().putBoolean("gdpr_consent_allowed", status).commit();

            // Only acceptance gets a confirmation: a Snackbar on the given view, or a Toast when
            // no view is passed; a refusal shows nothing.
            if (status && mainLayout != null) {
                Snackbar.make(mainLayout, R.string.msg_set_status_accepted, Snackbar.LENGTH_LONG).show();
            } else if (status)
                Toast.makeText(context, R.string.msg_set_status_accepted, Toast.LENGTH_LONG).show();
        }
    }

    public void setStatus(boolean status) {
        setStatus(status, null);
    }

    public void openPrivacyPolicy() {
        if (listener != null) listener.onPrivacyPolicyClicked();

        // Opens whatever URL setPrivacyPolicy received; startActivity throws
        // ActivityNotFoundException if no app handles the VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy));
        context.startActivity(intent);
    }

    private void buildAndShow() {
        // When an answer is already stored nothing is built, so show() can be called on every
        // launch and the dialog appears only until answered.
        if (!preferences.contains("gdpr_consent_allowed")) {
            @SuppressLint("InflateParams")
            View customPart = context.getLayoutInflater().inflate(R.layout.yandexads_gdpr_dialog, null);

            // Without a custom message, the layout's own description text stays.
            if (dialogMessage != null) {
                View contentPart = customPart.findViewById(R.id.dialog_content);
                TextView textView = contentPart.findViewById(R.id.dialog_desc);

                textView.setText(dialogMessage);
            }

            // show() is chained here so the buttons already exist when getButton is called below.
            alertDialog = new AlertDialog.Builder(context)
                .setIcon(InterfaceHelper.getDrawableIcon(context, R.drawable.ad_icon))
                .setTitle(R.string.dialog_title)
                .setView(customPart)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_positive_button, (dialog, i) -> {
                    if (listener != null) listener.onResult(true);
                    preferences.edit().putBoolean("gdpr_consent_allowed", true).commit();
                    dialog.dismiss();
                })
                .setNeutralButton(R.string.dialog_neutral_button, null)
                .setNegativeButton(R.string.dialog_negative_button, (dialog, i) -> {
                    if (listener != null) listener.onResult(false);
                    preferences.edit().putBoolean("gdpr_consent_allowed", false).commit();
                    dialog.dismiss();
                })
                .show();

            // Neutral button opens the privacy policy without closing the dialog
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
                openPrivacyPolicy();
            });

            // setTextSize(float) takes scaled pixels, so these 11-unit labels still follow the
            // user's font-size setting.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(11);
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(11);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(11);
        }
    }
}
