package app.ui;

import android.view.View;

import d9.l_2;
import telephone.PassCallback;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    public final l_2 functionLiteral;

    public ClickListener(PassCallback clickProcess, int i) {
        this.type = i;
        this.functionLiteral = clickProcess;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        l_2 clickProcess = this.functionLiteral;
        switch (i) {
            case 0:
                clickProcess.i(view);
                break;
            default:
                clickProcess.i(view);
                break;
        }
    }
}
