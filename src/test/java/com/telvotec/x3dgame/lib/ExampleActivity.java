package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/** Example host: a game screen that asks once whether to start a level. */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonDialog(this, 0, new CommonDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss(); // submit leaves closing to the listener
                }
            }
        }).setTitle("Level 1").setMessage("Start the level now?")
                .setPositiveButton("Start").setNegativeButton("Later")
                .showNeverRemind("example_start_level").show();
    }
}
