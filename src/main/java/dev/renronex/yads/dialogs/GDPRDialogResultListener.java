/*
 * Told the consent choice, whether from the dialog or from setStatus, and told of privacy policy
 * clicks.
 */
package dev.renronex.yads.dialogs;

public interface GDPRDialogResultListener {
    void onResult(boolean allowed);
    void onPrivacyPolicyClicked();
}
