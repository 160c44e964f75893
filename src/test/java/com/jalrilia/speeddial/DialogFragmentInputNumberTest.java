/*
 * Tests DialogFragmentInputNumber. show() builds the fragment around an EditText supplied by the
 * caller, records each button listener call in pressed, and shows the dialog on the main activity.
 * The test checks that the field is numeric, the message text, that OK sees the typed text and
 * that cancel is reported, and that after recreation the dialog's view is still a number field.
 */
package com.jalrilia.speeddial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogFragmentInputNumberTest extends Host {
    /**
     * Collects listener calls across both dialogs, so the OK-then-cancel order is checked in one
     * string.
     */
    final StringBuilder pressed = new StringBuilder();

    EditText show() {
        EditText field = new EditText(main);
        DialogFragmentInputNumber input = DialogFragmentInputNumber.newInstance("Number", "Enter a number");
        input.setText(field);
        // The OK listener reads the field when it fires, so it captures text typed after show().
        input.setOnDialogOkClickListener((d, which) -> pressed.append("ok:").append(field.getText()));
        input.setOnDialogCancelClickListener((d, which) -> pressed.append(" cancel"));
        input.show(main.getSupportFragmentManager(), "number");
        // Fragment transactions commit asynchronously; idling the main looper makes the dialog
        // exist before the caller looks it up.
        idle();
        return field;
    }

    @Test
    public void aNumberFieldWithOkAndCancel() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        EditText field = show();
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        assertEquals("Enter a number", shadowOf(dialog()).getMessage());
        field.setText("42");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        show();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("ok:42 cancel", pressed.toString());
        show();
        // After recreate() the view is taken from the latest dialog, not from the field passed to
        // show().
        controller.recreate();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) shadowOf(dialog()).getView()).getInputType());
    }
}
