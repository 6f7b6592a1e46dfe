// Stand-in for XPopup's popup base (the library is not served): shows the popup in a full-screen Dialog over its Activity.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    /** The full-screen window that holds the popup; null until the first show(). */
    public Dialog dialog;
    private boolean autoOpenSoftInput;
    private XPopupCallback callback;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    int contentGravity() {
        return Gravity.CENTER;
    }

    /** Called by XPopup.Builder. */
    public void setOptions(boolean autoOpenSoftInput, XPopupCallback callback) {
        this.autoOpenSoftInput = autoOpenSoftInput;
        this.callback = callback;
    }

    /**
     * The popup shows at once with no animation, whereas XPopup animates it in. Of the Builder's
     * options, only autoOpenSoftInput and the callback reach this view.
     */
    public BasePopupView show() {
        if (!(getContext() instanceof Activity)) {
            throw new IllegalArgumentException("a popup needs an Activity context");
        }
        final Activity activity = (Activity) getContext();
        if (dialog == null) {
            View content = LayoutInflater.from(activity).inflate(getImplLayoutId(), this, false);
            ((LayoutParams) content.getLayoutParams()).gravity = contentGravity();
            content.setClickable(true);
            addView(content);
            setBackgroundColor(0x7F000000);
            // A tap on the dimmed area around the content closes the popup.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    BasePopupView.this.dismiss();
                }
            };
            dialog.setContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dismissWhenDestroyed(activity);
            onCreate();
        }
        dialog.show();
        onShow();
        final EditText editText = autoOpenSoftInput ? firstEditText(this) : null;
        if (editText != null) {
            editText.requestFocus();
            editText.post(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
        return this;
    }

    /**
     * This closes at once and calls both callbacks back to back, whereas XPopup calls onDismiss
     * only after its dismiss animation ends.
     */
    public void dismiss() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (callback != null) {
            callback.beforeDismiss(this);
        }
        dialog.dismiss();
        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    /** Hides the soft keyboard first, then dismisses. */
    public void smartDismiss() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        dismiss();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closing the host activity closes the popup's window with it. */
    private void dismissWhenDestroyed(final Activity host) {
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == host) {
                    host.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
