/*
 * Thin wrapper over AlertDialog.Builder: each setter forwards to the builder, and show builds and
 * displays the dialog from whatever has been set so far.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog assembled in steps (MenuClickListener kind 7, the debug passphrase): prepare,
 * set the content view and the OK / cancel listeners, then show. Kind 0 is that plain dialog.
 * The help dialog (HelpDialogTask tag 6) sets a title and a message instead of a view.
 */
public final class AlertDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * Stored as given; none of the methods here reads it.
     */
    public final int kind;

    public AlertDialogBuilder(Context context, int kind) {
        this.builder = new AlertDialog.Builder(context);
        this.kind = kind;
    }

    public void prepare() {
        // Cancelable lets the back key close the dialog without calling either button's listener.
        builder.setCancelable(true);
    }

    public void setTitle(CharSequence title) {
        builder.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        builder.setMessage(message);
    }

    public void setContent(View view) {
        builder.setView(view);
    }

    public void setOnConfirm(DialogInterface.OnClickListener listener) {
        // The buttons use the platform's own OK and cancel labels.
        builder.setPositiveButton(android.R.string.ok, listener);
    }

    public void setOnCancel(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(android.R.string.cancel, listener);
    }

    /**
     * Changes made to the builder after show do not reach the dialog already shown, so all setters
     * must be called first.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
