/*
 * Covers claiming a shared bar by its code across three users. The owner creates a bar with a
 * photo and a location and generates a share code. The owner, a second user and a third user then
 * each open AddRemoteBar with that code. Checks cover refusal of the owner's own code, the preview
 * and linking for the first other user, the restriction once the code is used, the not-found
 * dialog for an unknown code, and cancel adding nothing. ShareSteps switches users and launches
 * screens, and AppHost.idle lets pending work finish between steps.
 */
package com.syvarel.easybarrier.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.barlist.DefaultUnit;
import com.google.android.gms.maps.SupportMapFragment;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.addbar.AddRemoteBar;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: adding a shared bar by its code (enter-code dialog of the main screen -> AddRemoteBar). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc250-mnc01")
public class AddRemoteBarTest {
    @Before public void setUp() { AppHost.boot(); }

    @Test public void addSharedBarByCode() throws Exception {
        // the owner: a bar with a photo and a place, and a code for it
        BarListActivity owner = ShareSteps.launchMain();
        // The number is entered without a prefix; the guest later sees it as +79161234567.
        ShareSteps.addLocalBar(owner, "Gate", "9161234567");
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gate.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A 40x30 bitmap compressed to JPEG gives a real image file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Uploads the photo for the bar at position 0; the idle that follows lets the upload
        // finish before the bar is read back.
        owner.uploadBarPhoto(Uri.fromFile(jpg), 0);
        AppHost.idle(1000);
        Bar gate = owner.getAdapter().getBar(0);
        gate.setLocation(new FBGeoPoint(55.75, 37.61));
        // Saves only the location field of the bar, using the barAll query code.
        DefaultUnit.VALUE.updateObject(gate, Collections.singletonList("location"), DbQueryCode.barAll, null);
        ActivityController<? extends Activity> sc = ShareSteps.openShare(owner, 0);
        // The code is read before accepting, then reused by every user below.
        String code = ((ShareActivity) sc.get()).code;
        sc.get().findViewById(R.id.acceptBtn).performClick();
        ShareSteps.closeShare(owner, sc);

        // the owner's own code is refused
        AddRemoteBar own = (AddRemoteBar) AppHost.start(ShareSteps.enterCode(owner, code)).get();
        // Entering one's own code shows the same-user problem dialog.
        assertEquals(own.getString(R.string.addremote_problemdialog_sameuser), message());

        // another user enters the code: the bar is shown, and accepted
        ShareSteps.newUser();
        BarListActivity guest = ShareSteps.launchMain();
        Intent open = ShareSteps.enterCode(guest, code);
        assertEquals(code, open.getStringExtra("shareCode"));
        AddRemoteBar found = (AddRemoteBar) AppHost.start(open).get();
        assertEquals("Gate", found.binding.addremotetextname.getText().toString());
        assertEquals("+79161234567", found.binding.addremotetextphone.getText().toString());
        assertEquals(View.VISIBLE, found.binding.addremoteimagebarphoto.getVisibility());
        assertNotNull(found.binding.addremoteimagebarphoto.getDrawable());
        // the lite map (it does not draw here) sits beside the photo, at the photo's size
        assertEquals(View.VISIBLE, found.binding.mapLayout.getVisibility());
        assertTrue(found.getSupportFragmentManager().findFragmentById(R.id.mapBarLite) instanceof SupportMapFragment);
        // The map container takes the photo's height, which must already be set to a positive
        // value.
        assertEquals(found.binding.addremoteimagebarphoto.getLayoutParams().height, found.binding.mapLayout.getLayoutParams().height);
        assertTrue(found.binding.mapLayout.getLayoutParams().height > 0);
        found.binding.acceptBtnRemote.performClick();
        assertFalse(found.binding.acceptBtnRemote.isEnabled());          // no second linkRemoteBar
        AppHost.idle(500);
        // After idle the link has completed and the screen reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(found).getResultCode());
        ShareSteps.back(guest, open, found);
        Bar remote = guest.getAdapter().getBar(0);
        assertEquals("Remote", remote.getType());
        assertEquals("Gate", remote.getName());
        assertEquals(36, BarListActivity.settings.getBarToPass(remote.get_id()).length());   // the slave secret

        // a third user: the code is taken; an unknown code closes the screen on OK; cancel returns
        ShareSteps.newUser();
        BarListActivity third = ShareSteps.launchMain();
        AddRemoteBar taken = (AddRemoteBar) AppHost.start(ShareSteps.enterCode(third, code)).get();
        // Once one user has linked the code, any other user gets the restricted dialog.
        assertEquals(taken.getString(R.string.addremote_problemdialog_restricted), message());
        AddRemoteBar unknown = (AddRemoteBar) AppHost.start(ShareSteps.enterCode(third, "zz99")).get();
        assertEquals(unknown.getString(R.string.addremote_problemdialog_msgnotfound, "zz99"), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
        assertTrue(unknown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
        AddRemoteBar cancelled = (AddRemoteBar) AppHost.start(ShareSteps.enterCode(third, code)).get();
        cancelled.binding.cancelBtnRemote.performClick();
        assertTrue(cancelled.isFinishing());
        // None of the third user's attempts added a bar.
        assertEquals(0, third.getAdapter().bars.size());
    }

    /**
     * Text of the latest dialog's message view; unlike lastDialogText, it neither checks that the
     * dialog is showing nor dismisses it.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
