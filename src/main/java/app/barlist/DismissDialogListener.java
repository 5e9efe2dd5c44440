/*
 * Dialog button handler that dismisses the dialog or leaves it open, depending on the mode fixed
 * at construction.
 */
package app.barlist;

import android.content.DialogInterface;

/**
 * Закрытие диалога по нажатию кнопки.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only modes 0 and 2 dismiss; any other mode, such as 1, leaves the dialog open.
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;

            case 2:
                dialog.dismiss();
                break;

            default:
                break;
        }
    }
}
