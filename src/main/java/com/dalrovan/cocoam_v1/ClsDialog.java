/*
 * Builds one custom dialog in the constructor from a layout with a title, a body and two buttons
 * labelled with localized cancel and confirm text, then lets callers set texts, hide parts, show
 * it and close it. The buttons are public so callers can attach their own click handlers. The
 * dialog cannot be cancelled by the back key or an outside touch, so a button handler has to call
 * closeDialog to end it. closeDialog restores the cancel button, so the same instance can be
 * reused after hideCancleBtn.
 */
package com.dalrovan.cocoam_v1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClsDialog {

    private Context dialogCon = null;
    private Dialog dialog = null;
    private TextView txtTitle = null;
    private TextView txtBody = null;

    /**
     * Public so callers can set click listeners; both buttons start with localized labels from the
     * language helper.
     */
    public TextView btnCancle = null;
    public TextView btnConfirm = null;

    public ClsDialog(Context dialogCon) {

        if (this.dialogCon == null) {
            this.dialogCon = dialogCon;
        }

        dialog = new Dialog(this.dialogCon);

        LayoutInflater inflater = (LayoutInflater) this.dialogCon.getSystemService(this.dialogCon.LAYOUT_INFLATER_SERVICE);
        // A throwaway LinearLayout serves as parent only so the layout's parameters are resolved;
        // with attach set to false the view is not added to it.
        View layout = inflater.inflate(R.layout.custom_dialog, new LinearLayout(this.dialogCon), false);

        if (txtTitle == null) {
            txtTitle = (TextView) layout.findViewById(R.id.txt_title);
        }

        if (txtBody == null) {
            txtBody = (TextView) layout.findViewById(R.id.txt_body);
        }

        if (btnCancle == null) {
            btnCancle = (TextView) layout.findViewById(R.id.btn_cancle);
        }

        if (btnConfirm == null) {
            btnConfirm = (TextView) layout.findViewById(R.id.btn_confirm);
        }

        ClsLang lang = new ClsLang(this.dialogCon);
        btnCancle.setText(lang.getLang("dialog_cancle"));
        btnConfirm.setText(lang.getLang("dialog_confirm"));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        // The width fills the screen and the height wraps the content, set after the content view
        // is in place.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setBtnConfirmText(String text) {
        btnConfirm.setText(text);
    }

    public void setBtnCancelText(String text) {
        btnCancle.setText(text);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setBody(String body) {
        txtBody.setText(body);
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Safe to call when already dismissed or never shown. Cancel shows again for the next use
     * after an alert hid it.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        btnCancle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the cancel button for a single-button alert; it stays hidden until closeDialog is
     * called.
     */
    public void hideCancleBtn() {
        btnCancle.setVisibility(View.GONE);
    }

    /**
     * Hiding the title is not reverted by closeDialog, so it stays hidden for later shows of this
     * instance.
     */
    public void hideTitle() {
        txtTitle.setVisibility(View.GONE);
    }
}
