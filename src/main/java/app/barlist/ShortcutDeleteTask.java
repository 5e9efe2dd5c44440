/*
 * Deferred action that calls BarListActivity.createShortCut for one bar, passing the
 * ShortcutSelection held in a Ref holder. The holder is read when invoke runs, not at
 * construction, so it sees whatever was stored by then, which may be null.
 */
package app.barlist;

import kotlin.jvm.internal.Ref;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.syvarel.easybarrier.barlist.BarListActivity;

public final class ShortcutDeleteTask extends Lambda<Unit> implements Function0<Unit> {
    public final BarListActivity activity;
    public final int barId;
    public final Ref.ObjectRef resultHolder;

    public ShortcutDeleteTask(BarListActivity barListActivity, int bar, Ref.ObjectRef hintHolder) {
        super(0);
        this.activity = barListActivity;
        this.barId = bar;
        this.resultHolder = hintHolder;
    }

    @Override
    public final Unit invoke() {
        ShortcutSelection shortcut = (ShortcutSelection) resultHolder.element;
        BarListActivity.createShortCut(this.activity, this.barId, shortcut);
        return Unit.INSTANCE;
    }
}
