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

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<Boolean> closes = new ArrayList<>();
    private final CommonDialog.OnCloseListener recorder = new CommonDialog.OnCloseListener() {
        @Override
        public void onClick(Dialog dialog, boolean confirm) {
            closes.add(confirm);
        }
    };

    private static TextView view(Dialog dialog, String name) {
        Context host = dialog.getContext();
        return dialog.findViewById(host.getResources().getIdentifier(name, "id", host.getPackageName()));
    }

    private static String text(Dialog dialog, String name) {
        return view(dialog, name).getText().toString();
    }

    private void back(Dialog dialog) {
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exampleShowsItsDialogAndStartCloses() {
        Robolectric.setupActivity(ExampleActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Level 1", text(dialog, "cd_title"));
        assertEquals("Start the level now?", text(dialog, "cd_content"));
        assertEquals("Start", text(dialog, "cd_submit"));
        assertEquals("Later", text(dialog, "cd_cancel"));
        assertEquals("Don't remind me again", text(dialog, "cb_nver_remind"));
        view(dialog, "cd_submit").performClick();
        assertFalse(dialog.isShowing());
    }
}
