/*
 * A reusable confirm/cancel dialog built from custom_dialog. The constructor inflates the layout,
 * fills in localized button labels and sets up an untitled, non-cancelable, full-width window.
 * Setters change the title, body and button texts before showDialog. The buttons are public so
 * callers can attach their own click handlers, and closeDialog dismisses the dialog and restores
 * the cancel button that hideCancleBtn may hide.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClsDialog {
    public TextView btnCancle = null;
    public TextView btnConfirm = null;
    private TextView txtTitle = null;
    private TextView txtBody = null;
    private Context dialogCon = null;
    private Dialog dialog = null;

    public ClsDialog(Context dialogCon){
        if(this.dialogCon == null){
            this.dialogCon = dialogCon;
        }
        // All views are found once here, and the window width is set after setContentView so the
        // dialog spans the screen while its height follows the content.
        dialog = new Dialog(this.dialogCon);
        LayoutInflater inflater = (LayoutInflater) this.dialogCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_dialog, new LinearLayout(this.dialogCon), false);

        if(txtTitle == null){
            txtTitle = (TextView) layout.findViewById(R.id.txt_title);
        }

        if(txtBody == null){
            txtBody = (TextView) layout.findViewById(R.id.txt_body);
        }

        if(btnCancle == null){
            btnCancle = (TextView) layout.findViewById(R.id.btn_cancle);
        }

        if(btnConfirm == null){
            btnConfirm = (TextView) layout.findViewById(R.id.btn_confirm);
        }

        ClsLang lang = new ClsLang(this.dialogCon);
        // Default labels come from ClsLang; setBtnConfirmText and setBtnCancelText override them
        // for a single use.
        btnCancle.setText(lang.getLang("dialog_cancle"));
        btnConfirm.setText(lang.getLang("dialog_confirm"));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setBtnConfirmText(String text){
        btnConfirm.setText(text);
    }

    public void setBtnCancelText(String text){
        btnCancle.setText(text);
    }

    public void setTitle(String title){
        txtTitle.setText(title);
    }

    public void setBody(String body){
        txtBody.setText(body);
    }

    /**
     * Set texts and button listeners before calling this.
     */
    public void showDialog(){
        dialog.show();
    }

    public void closeDialog(){
        // Dismissing only when showing avoids errors from repeated or early close calls. Cancel
        // shows again for the next use after an alert hid it.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        btnCancle.setVisibility(View.VISIBLE);
    }

    public void hideCancleBtn(){
        btnCancle.setVisibility(View.GONE);
    }

    /**
     * Unlike the cancel button, a hidden title is not restored by closeDialog.
     */
    public void hideTitle(){
        txtTitle.setVisibility(View.GONE);
    }
}
