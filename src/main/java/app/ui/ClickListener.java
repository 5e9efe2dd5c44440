/*
 * Click handler that forwards the clicked view to the stored function; both branches of the type
 * switch make the same call, so type does not change what happens.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;
import telephone.PassCallback;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final Function1 clickProcess;

    public ClickListener(PassCallback clickProcess, int i) {
        this.type = i;
        this.clickProcess = clickProcess;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Function1 clickProcess = this.clickProcess;
        switch (i) {
            case 0:
                clickProcess.invoke(view);
                break;
            default:
                clickProcess.invoke(view);
                break;
        }
    }
}
