/*
 * Checks the GDPR consent dialog on Robolectric. Each test builds an AppCompat-themed activity,
 * plus a dialog with a privacy policy address and a listener that logs "result <bool>" or
 * "policy". show() returns the AlertDialog through ShadowDialog, and click() presses a button and
 * idles the looper so posted work runs. Tests cover the three buttons, a custom message, and
 * setStatus and resetStatus, which set consent without the dialog. denied() and openRequired()
 * both start true.
 */
package dev.renronex.yads.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YandexAdsGDPRDialogTest {

    private Activity activity;
    private YandexAdsGDPRDialog dialog;
    private final List<String> results = new ArrayList<>();

    @Before
    public void createDialog() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.setup().get();
        dialog = new YandexAdsGDPRDialog(activity);
        // The neutral button opens this address, as the policy test checks.
        dialog.setPrivacyPolicy("https://example.com/privacy");
        dialog.setDialogResultListener(new GDPRDialogResultListener() {
            @Override
            public void onResult(boolean allowed) {
                results.add("result " + allowed);
            }

            @Override
            public void onPrivacyPolicyClicked() {
                results.add("policy");
            }
        });
    }

    private AlertDialog show() {
        dialog.show();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the activity's own view tree, so it finds a message added to a layout but not a
     * toast, which is not part of that tree.
     */
    private boolean onScreen(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void showsTheDialogAndStoresAnAcceptance() {
        AlertDialog alert = show();

        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.dialog_title), shadowOf(alert).getTitle().toString());
        assertNotNull(((android.widget.ImageView) alert.findViewById(android.R.id.icon)).getDrawable());
        assertEquals(activity.getString(R.string.dialog_desc),
            ((TextView) alert.findViewById(R.id.dialog_desc)).getText().toString());
        assertEquals(activity.getString(R.string.dialog_positive_button),
            alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.dialog_neutral_button),
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(activity.getString(R.string.dialog_negative_button),
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Accepting closes the dialog, reports true once and stores consent, so the dialog no
        // longer needs opening.
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
        assertEquals(List.of("result true"), results);
        assertFalse(dialog.denied());
        assertFalse(dialog.openRequired());
    }

    @Test
    public void storesADeclineAndThenOpensNoMore() {
        AlertDialog alert = show();
        // A decline is stored too: denied() holds, and no further opening is required.
        click(alert, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(alert.isShowing());
        assertEquals(List.of("result false"), results);
        assertTrue(dialog.denied());
        assertFalse(dialog.openRequired());
        // reset() clears the recorded dialog, so null afterwards proves that show() opened nothing
        // once a decline was stored.
        ShadowDialog.reset();
        dialog.show();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void opensThePrivacyPolicyAndKeepsTheDialog() {
        AlertDialog alert = show();
        click(alert, DialogInterface.BUTTON_NEUTRAL);

        // The policy button keeps the dialog open and starts an ACTION_VIEW activity for the
        // policy address. No choice is made, so opening is still required.
        assertTrue(alert.isShowing());
        assertEquals(List.of("policy"), results);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/privacy"), opened.getData());
        assertTrue(dialog.openRequired());
    }

    @Test
    public void showsTheGivenMessageInsteadOfTheLayoutsOwn() {
        // Set before show(), the message replaces the layout's own description text.
        dialog.setDialogMessage("Ads pay for this game.");
        AlertDialog alert = show();

        assertEquals("Ads pay for this game.",
            ((TextView) alert.findViewById(R.id.dialog_desc)).getText().toString());
    }

    @Test
    public void setsTheStatusOnceAndThanksOnTheGivenLayout() {
        // Before any choice, consent counts as denied and opening as required.
        assertTrue(dialog.denied());
        assertTrue(dialog.openRequired());
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);

        dialog.setStatus(true, layout);
        // The second call is ignored: only one result is reported, and consent stays accepted.
        dialog.setStatus(false, layout);
        // idle() lets any posted view changes run before the layout is searched.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("result true"), results);
        assertFalse(dialog.denied());
        assertTrue(onScreen(activity.getString(R.string.msg_set_status_accepted)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void thanksWithAToastWithoutALayoutAndSaysNothingOnRefusal() {
        // Without a layout, an acceptance is thanked by a toast instead.
        dialog.setStatus(true);
        assertEquals(activity.getString(R.string.msg_set_status_accepted), ShadowToast.getTextOfLatestToast());

        // resetStatus clears the stored choice, so opening is required again and setStatus is
        // accepted once more.
        dialog.resetStatus();
        assertTrue(dialog.openRequired());
        ShadowToast.reset();
        dialog.setStatus(false);
        // A refusal is stored silently, with no toast.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(dialog.denied());
        assertFalse(dialog.openRequired());
        assertEquals(List.of("result true", "result false"), results);
    }
}
