/*
 * Shows two app-wide dialogs, each held in its own static field so that at most one of each exists
 * at a time: a confirm dialog with cancel and OK, and a plain loading dialog. A show call builds
 * its dialog only when the field is null; otherwise it just shows the held one again, so a held
 * confirm dialog keeps the message and listener of the call that built it. Dismiss listeners and
 * the close methods null the fields so the next show call builds a new dialog, and closeDialogsOf
 * lets a screen drop the dialogs it owns before it goes away.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.interfaces.ClickListener;

public class UtilDialog {

    private static Dialog dialogPN;//确认对话框

    public static void showDialogPN(final Context context, String msg, final ClickListener listener) {
        if (null == dialogPN) {
            dialogPN = new Dialog(context);
            // The owner is set only for an Activity context, and closeDialogsOf matches dialogs by
            // owner, so a dialog built from any other context is never closed by it.
            if (context instanceof Activity) {
                dialogPN.setOwnerActivity((Activity) context);
            }
            // Inflated without a parent; setContentView below attaches it to the dialog.
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.view_dialog_pn, null, false);
            TextView tvMsg = viewDialog.findViewById(R.id.tv_view_dialog_pn_msg);
            tvMsg.setText(msg);
            TextView tvCancel = viewDialog.findViewById(R.id.tv_view_dialog_pn_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialogPN) {
                        dialogPN.dismiss();
                    }
                }
            });
            TextView tvOK = viewDialog.findViewById(R.id.tv_view_dialog_pn_ok);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialogPN) {
                        dialogPN.dismiss();
                    }
                    // The dialog is dismissed before the callback runs, and a null listener makes
                    // OK behave like cancel.
                    if (null != listener) {
                        listener.onClick();
                    }
                }
            });
            // Must come before setContentView, since Android rejects window features requested
            // after content is set.
            dialogPN.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogPN.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogPN.setContentView(viewDialog);
            // Only outside touches are blocked; back still cancels, which dismisses the dialog and
            // clears the field through the dismiss listener.
            dialogPN.setCanceledOnTouchOutside(false);
            dialogPN.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs after dismiss returns, when a newer dialog may already hold the field.
                    if (dialogPN == dialog) {
                        dialogPN = null;
                    }
                }
            });
        }
        dialogPN.show();
    }

    private static Dialog dialogProcess;//加载对话框
    public static void showDialogProcess(Context context) {
        if (null == dialogProcess) {
            dialogProcess = new Dialog(context);
            if (context instanceof Activity) {
                dialogProcess.setOwnerActivity((Activity) context);
            }
            View viewDialog = LayoutInflater.from(context).inflate(R.layout.view_dialog_process, null, false);
            dialogProcess.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogProcess.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogProcess.setContentView(viewDialog);
            dialogProcess.setCanceledOnTouchOutside(false);
            dialogProcess.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogProcess == dialog) {
                        dialogProcess = null;
                    }
                }
            });
        }
        dialogProcess.show();
    }
    /**
     * The field is nulled at once rather than left to the dismiss listener, so a show call right
     * after this builds a new dialog; the listener later finds a different or null field and
     * leaves it alone.
     */
    public static void closeDialogProcess() {
        if(null != dialogProcess) {
            dialogProcess.dismiss();
            dialogProcess = null;
        }
    }

    /**
     * Closes the shared dialogs that a screen being destroyed still shows, so the next show call
     * builds them for the screen that makes it.
     */
    public static void closeDialogsOf(Activity activity) {
        if (null != dialogProcess && dialogProcess.getOwnerActivity() == activity) {
            closeDialogProcess();
        }
        if (null != dialogPN && dialogPN.getOwnerActivity() == activity) {
            dialogPN.dismiss();
            dialogPN = null;
        }
    }

}
