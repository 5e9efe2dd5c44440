/*
 * A host listener that keeps its target and records its kind: 1 for a BarListActivity and 0 for a
 * NavigationView.
 */
package app.ui.listeners;

import android.view.KeyEvent;

import com.google.android.material.navigation.NavigationView;
import com.syvarel.easybarrier.barlist.BarListActivity;

import app.view.HostListener;

public final class SelectionHandler implements HostListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public SelectionHandler(BarListActivity target) {
        kind = 1;
        this.target =  target;
    }

    public SelectionHandler(NavigationView target) {
        kind = 0;
        this.target =  target;
    }

}
