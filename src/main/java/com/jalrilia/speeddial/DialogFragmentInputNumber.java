/*
 * Dialog fragment that asks for a number in an EditText under a title and message. Callers create
 * it with newInstance, which puts the title and message in the arguments bundle. They can then
 * hand in their own EditText and button listeners, show the dialog, and read the typed value from
 * that EditText.
 */
package com.jalrilia.speeddial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

public class DialogFragmentInputNumber extends DialogFragment {

    private DialogInterface.OnClickListener okClickListener = null;
    private DialogInterface.OnClickListener cancelClickListener = null;
    private EditText edText;

    public static DialogFragmentInputNumber newInstance(String title, String msg){
        DialogFragmentInputNumber fragment = new DialogFragmentInputNumber();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);

        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDialogOkClickListener(DialogInterface.OnClickListener okClickListener){
        this.okClickListener = okClickListener;
    }

    public void setOnDialogCancelClickListener(DialogInterface.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setText(EditText _edText){
        edText = _edText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is only non-null when the fragment came from newInstance.
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        // A fragment recreated by the system has no field handed in.
        if (edText == null) edText = new EditText(getActivity());
        // TYPE_CLASS_NUMBER brings up a numeric keyboard. The field is configured here, so setText
        // must be called before the dialog is created.
        edText.setInputType(InputType.TYPE_CLASS_NUMBER);
        edText.setTextColor(Color.BLACK);

        // Listeners left null, as after the system recreates the fragment, give buttons that only
        // dismiss the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        dialog
                .setTitle(title)
                .setMessage(msg)
                .setView(edText)
                .setPositiveButton(getString(R.string.btn_ok), okClickListener)
                .setNegativeButton(getString(R.string.btn_cancel), cancelClickListener)
        ;
        return dialog.create();
    }
}
