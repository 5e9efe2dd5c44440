package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddBar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.barlist.Bar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class AddBarTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void addLocalBar() throws Exception {
        BarListActivity main = (BarListActivity) AppHost.launch().get();
        AppHost.idle(3000);
        main.findViewById(R.id.buttonAdd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.buttonNewBar).performClick();
        AppHost.idle(5000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddBar.class.getName(), next.getComponent().getClassName());
        AddBar add = (AddBar) AppHost.start(next).get();
        ((EditText) add.findViewById(R.id.nameInput)).setText("Gate");
        ((EditText) add.findViewById(R.id.phoneEdit)).setText("8 916 123-45-67");
        System.out.println("PHONE " + ((EditText) add.findViewById(R.id.phoneEdit)).getText() + " err=" + add.bind.phoneLayout.getError());
        add.findViewById(R.id.acceptBtn).performClick();
        AppHost.idle(2000);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        AppHost.idle(3000);
        for (Bar b : main.getAdapter().bars) System.out.println("BAR " + b);
        System.out.println("B2P " + BarListActivity.settings.barToPass);
    }
}
