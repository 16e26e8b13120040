/*
 * Robolectric tests check CommonDialog through its views, finding the title, message, buttons and
 * never-remind box by resource id name and reading their text and visibility. The shared recorder
 * adds each confirm flag to the closes list, so one list shows both the order and the kind of
 * every close. JUnit makes a new instance for each test, so the activity and the closes list start
 * fresh each time. The tests cover button labels and their defaults, which listener hears the back
 * key, never-remind suppression per identity and restoring of the hidden system bars.
 */
package com.telvotec.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * Plain host activity for dialogs built by hand; ExampleActivity is launched only where its
     * own dialog is under test.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<Boolean> closes = new ArrayList<>();
    /**
     * Never dismisses, so a dialog stays open unless CommonDialog closes it itself; for example,
     * submit then cancel leaves closes as [true, false].
     */
    private final CommonDialog.OnCloseListener recorder = new CommonDialog.OnCloseListener() {
        @Override
        public void onClick(Dialog dialog, boolean confirm) {
            closes.add(confirm);
        }
    };

    /**
     * getIdentifier returns 0 for an unknown name, so a misspelled id gives no view and the caller
     * fails on the null.
     */
    private static TextView view(Dialog dialog, String name) {
        Context host = dialog.getContext();
        return dialog.findViewById(host.getResources().getIdentifier(name, "id", host.getPackageName()));
    }

    private static String text(Dialog dialog, String name) {
        return view(dialog, name).getText().toString();
    }

    private void back(Dialog dialog) {
        dialog.onBackPressed();
        // Idles the main looper so any cancel or dismiss work posted by the back press runs before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exampleShowsItsDialogAndStartCloses() {
        // ExampleActivity shows its dialog in onCreate, so the latest dialog is the one it built.
        Robolectric.setupActivity(ExampleActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Level 1", text(dialog, "cd_title"));
        assertEquals("Start the level now?", text(dialog, "cd_content"));
        assertEquals("Start", text(dialog, "cd_submit"));
        assertEquals("Later", text(dialog, "cd_cancel"));
        assertEquals("Don't remind me again", text(dialog, "cb_nver_remind"));
        // ExampleActivity's listener dismisses on confirm, which is why the dialog is expected to
        // be closed.
        view(dialog, "cd_submit").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogShowsNamesAndTellsTheListener() {
        // The empty positive label is expected to show as "OK" below, so a blank label falls back
        // to the default.
        CommonDialog dialog = new CommonDialog(activity, 0, recorder).setTitle("Quit")
                .setMessage("Leave the game?").setPositiveButton("").setNegativeButton("Stay");
        dialog.show();
        assertEquals("Quit", text(dialog, "cd_title"));
        assertEquals("Leave the game?", text(dialog, "cd_content"));
        assertEquals("OK", text(dialog, "cd_submit"));
        assertEquals("Stay", text(dialog, "cd_cancel"));
        // Without showNeverRemind, the box is expected to stay GONE.
        assertEquals(View.GONE, view(dialog, "cb_nver_remind").getVisibility());

        view(dialog, "cd_submit").performClick();
        // Submit reaches the recorder with true but leaves the dialog open, because closing on
        // confirm is left to the listener.
        assertTrue(dialog.isShowing());
        view(dialog, "cd_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true, false), closes);
    }

    @Test
    public void tipDialogShowsDefaultsAndClosesOnCancelConfirmOrBack() {
        // Only a message is given, so the title and both button labels are checked against their
        // defaults.
        CommonDialog tip = new CommonDialog(activity, 0, "Saved");
        tip.show();
        assertEquals("Saved", text(tip, "cd_content"));
        assertEquals("Tip", text(tip, "cd_title"));
        assertEquals("OK", text(tip, "cd_submit"));
        assertEquals("Cancel", text(tip, "cd_cancel"));
        view(tip, "cd_cancel").performClick();
        assertFalse(tip.isShowing());
        // Shows the same instance again to check that submit closes it too.
        tip.show();
        view(tip, "cd_submit").performClick();
        assertFalse(tip.isShowing());

        CommonDialog plain = new CommonDialog(activity).setMessage("Loading");
        plain.show();
        assertEquals("Loading", text(plain, "cd_content"));
        back(plain);
        assertFalse(plain.isShowing());
    }

    /**
     * Wraps the cancelable constructor so the test can pass its own cancel listener.
     */
    static class OwnCancel extends CommonDialog {
        OwnCancel(Activity context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }
    }

    @Test
    public void backKeyTellsTheRightListener() {
        CommonDialog dialog = new CommonDialog(activity, 0, recorder);
        dialog.show();
        // The back key is expected to close the dialog and report false to the close listener
        // exactly once.
        back(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(false), closes);

        final List<DialogInterface> cancels = new ArrayList<>();
        DialogInterface.OnCancelListener own = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancels.add(d);
            }
        };
        OwnCancel cancelable = new OwnCancel(activity, true, own);
        cancelable.show();
        back(cancelable);
        assertEquals(List.of(cancelable), cancels);

        OwnCancel fixed = new OwnCancel(activity, false, own);
        fixed.show();
        // When not cancelable, back leaves the dialog showing, and the cancel count stays at the 1
        // from the earlier dialog.
        back(fixed);
        assertTrue(fixed.isShowing());
        assertEquals(1, cancels.size());
    }

    /**
     * Shows the dialog and returns it so callers can check isShowing, which is false when the
     * identity is suppressed.
     */
    private CommonDialog remindable(String identity) {
        CommonDialog dialog = new CommonDialog(activity, 0, recorder).showNeverRemind(identity);
        dialog.show();
        return dialog;
    }

    @Test
    public void neverRemindTickedHidesLaterDialogsOfThatIdentity() {
        CommonDialog first = remindable("ticked");
        TextView box = view(first, "cb_nver_remind");
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("Don't remind me again", box.getText().toString());
        // Ticks the box, then closes with cancel; the test expects the choice to outlast this
        // dialog instance.
        box.performClick();
        view(first, "cd_cancel").performClick();

        assertFalse(remindable("ticked").isShowing());
        // Suppression is per identity, so a different identity still shows.
        assertTrue(remindable("other").isShowing());
    }

    @Test
    public void neverRemindLeftUntickedStillShows() {
        // Closing without ticking must not suppress the next dialog with the same identity.
        view(remindable("unticked"), "cd_submit").performClick();
        assertTrue(remindable("unticked").isShowing());
    }

    @Test
    public void systemUiChangeHidesTheBarsAgain() {
        CommonDialog dialog = new CommonDialog(activity, 0, "Play");
        dialog.show();
        View decor = dialog.getWindow().getDecorView();
        // Reports the bars as visible (flags 0); the dialog is expected to set the three hiding
        // flags again.
        decor.dispatchSystemUiVisibilityChanged(0);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask compares only the three hiding bits, so other visibility flags on the decor
        // view do not affect the check.
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }
}
