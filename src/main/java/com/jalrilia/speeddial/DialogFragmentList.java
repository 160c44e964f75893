/*
 * Dialog fragment showing a titled list of strings. Tapping an entry calls the listener set
 * through setOnSingleChoiceClickListener with the tapped index, and the dialog closes.
 */
package com.jalrilia.speeddial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogFragmentList extends DialogFragment {

    private DialogInterface.OnClickListener singleChoiceClickListener = null;

    /**
     * Title and items go into the arguments bundle so they survive recreation. The listener is a
     * plain field and is null after the system recreates the fragment.
     */
    public static DialogFragmentList newInstance(String title, String[] items){
        DialogFragmentList fragment = new DialogFragmentList();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("items", items);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String[] items = getArguments().getStringArray("items");

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        dialog
                .setTitle(title)
                .setItems(items, singleChoiceClickListener)
        ;
        return dialog.create();

    }

    /**
     * Must be called before the dialog is created to take effect.
     */
    public void setOnSingleChoiceClickListener(DialogInterface.OnClickListener clickListener){
        this.singleChoiceClickListener = clickListener;
    }
}
