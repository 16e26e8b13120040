/*
 * Builds a confirm/cancel dialog from a layout and view ids that are looked up by name at runtime,
 * with an optional "never remind" checkbox whose state is saved in the default shared preferences
 * under a caller-given key. Callers chain the setters, then call show(). The first show runs
 * onCreate, which binds the views and copies the stored strings into them. show() first reads the
 * saved flag and does nothing if it is true. Button taps save the checkbox state and then report
 * the choice to an OnCloseListener as a boolean.
 */
package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private OnCloseListener listener;
    private String positiveName;
    private String negativeName;
    private String title;
    private String content;
    private TextView contentTxt;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private Context mContext;
    /**
     * Set to this in initView, so listener callbacks receive this same dialog instance.
     */
    private Dialog dialog;
    private CheckBox checkNeverRemind;
    private String identity; //在引用地方写唯一标识，处理是否不在显示，只有在showNeverRemind=true才会有效
    private Boolean showNeverRemind = false;
    /**
     * Tracks the checkbox, and is also the default that isNeverRemind returns when no value is
     * stored for identity.
     */
    private Boolean neverRemind = false;
    /**
     * Static and lazily created, so every CommonDialog instance reads and writes the same
     * preferences object.
     */
    private static SharedPreferences sharedPreferences;

    private Boolean cancelable = true;
    private DialogInterface.OnCancelListener cancelListener;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
    }
    public CommonDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
    }
    public CommonDialog(Context context, int themeResId, String tip) {
        super(context, themeResId);
        mContext = context;
        content = tip;
    }

    /**
     * The only constructor that sets cancelable and cancelListener; a non-null cancelListener
     * replaces the listener-based cancel handling in initView.
     */
    protected CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context);
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
        mContext = context;
    }


    /**
     * The setters only store values; initView reads them once during onCreate, so calls made after
     * the first show do not update the visible text.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        content = message;
        return this;
    }

    public CommonDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }
    public CommonDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }
    /**
     * After this call, ticking the box and pressing a button stores identity=true, and later
     * dialogs shown with the same identity stay hidden.
     */
    public CommonDialog showNeverRemind(String identity) {
        showNeverRemind = true;
        this.identity = identity;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name against the running app's package, so the layout and the
        // ids below must exist in the host app's resources or the lookups fail.
        setContentView(mContext.getResources().getIdentifier("x3dgame_common_dialog", "layout", mContext.getPackageName()));
        setCanceledOnTouchOutside(false);
        initView();

        // keep the navigation bar hidden whenever the system UI visibility changes
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                getWindow().getDecorView().setSystemUiVisibility
                        (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
    }

    @Override
    public void show(){
        // For example, if "tipA" was saved as true, show() returns here and no window appears.
        // onCreate, and therefore initView, is also skipped.
        if(isNeverRemind()){
            return;
        }
        super.show();
    }

    private void initView() {
        dialog = this;
        contentTxt = findViewById(mContext.getResources().getIdentifier("cd_content", "id", mContext.getPackageName()));
        titleTxt = findViewById(mContext.getResources().getIdentifier("cd_title", "id", mContext.getPackageName()));
        submitTxt = findViewById(mContext.getResources().getIdentifier("cd_submit", "id", mContext.getPackageName()));
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(mContext.getResources().getIdentifier("cd_cancel", "id", mContext.getPackageName()));
        checkNeverRemind = findViewById(mContext.getResources().getIdentifier("cb_nver_remind",
                "id",mContext.getPackageName()));
        cancelTxt.setOnClickListener(this);
        contentTxt.setText(content);
        // An empty or null name keeps the text the layout already defines.
        if(!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }
        if(!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }
        if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }

        if(showNeverRemind){
            checkNeverRemind.setVisibility(View.VISIBLE);
        }else {
            checkNeverRemind.setVisibility(View.GONE);
        }
        // Only the field changes here; the value is persisted on a button tap, not when the box is
        // toggled.
        checkNeverRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                neverRemind = isChecked;
            }
        });
        // The setText overload that takes an int is used, so the resolved string resource supplies
        // the label.
        checkNeverRemind.setText(mContext.getResources().getIdentifier("xzg_never_remind",
                "string",mContext.getPackageName()));
        setCancelable(cancelable);
        if(cancelListener!=null){
            setOnCancelListener(cancelListener);
        }else {
            // Back-press cancellation reports confirm=false to the listener, but unlike the cancel
            // button it does not save the checkbox state.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onClick(CommonDialog.this.dialog, false);
                    }
                }
            });
        }

    }
    @Override
    public void onClick(View v) {
        // The preference is saved only when a listener is set, and before the listener runs.
        // Cancel dismisses here; submit dismisses only when no listener is set, else the listener must
        // dismiss on confirm.
        if(v.getId() == mContext.getResources().getIdentifier("cd_cancel", "id", mContext.getPackageName())) {
            // Saving before the callback means the listener can already see the updated
            // preference.
            if (listener != null) {
                setNeverRemindConfig();
                listener.onClick(dialog, false);
            }
            dismiss();
        }
        if(v.getId() == mContext.getResources().getIdentifier("cd_submit", "id", mContext.getPackageName())) {
            // With a listener, this dialog stays open after submit until the listener dismisses
            // it.
            if(listener != null) {
                setNeverRemindConfig();
                listener.onClick(dialog, true);
            }else {
                dismiss();
            }
        }
    }

    private void setNeverRemindConfig(){
        if(sharedPreferences == null){
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(identity, neverRemind);
        // commit() writes synchronously, so a show() that immediately follows sees the new value.
        editor.commit();
    }

    private boolean isNeverRemind(){
        if(sharedPreferences == null){
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        // Looks up identity whether or not showNeverRemind was called.
        return sharedPreferences.getBoolean(identity, neverRemind);
    }

    /**
     * confirm is true only for the submit button; the cancel button and back-press cancellation
     * pass false.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

}
