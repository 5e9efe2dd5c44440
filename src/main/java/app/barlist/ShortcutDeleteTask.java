package app.barlist;

import app.util.HintHolder;

import app.util.LambdaBase;

import functions.ZeroArgAction;

import values.VoidResult;

import com.syvarel.easybarrier.barlist.BarListActivity;

/**
 * Deferred action for the bar at barId, using the selection stored in resultHolder.
 */
public final class ShortcutDeleteTask extends LambdaBase implements ZeroArgAction {
    public final BarListActivity activity;
    public final int barId;
    public final HintHolder resultHolder;

    public ShortcutDeleteTask(BarListActivity barListActivity, int bar, HintHolder hintHolder) {
        super(0);
        this.activity = barListActivity;
        this.barId = bar;
        this.resultHolder = hintHolder;
    }

    /**
     * The holder is read at call time, so a selection stored after construction is used. A null
     * value is passed on to createShortCut as is.
     */
    @Override
    public final Object invoke() {
        ShortcutSelection shortcut = (ShortcutSelection) resultHolder.value;
        BarListActivity.createShortCut(this.activity, this.barId, shortcut);
        return VoidResult.INSTANCE;
    }
}
