/*
 * Drives the bar list's card menu and buttons through the real UI and checks results in three
 * places. These are the dialogs and cards on screen, the stored bar read through
 * DefaultUnit.VALUE, and the Parse server or settings. Each test starts a fresh main screen and
 * adds bars through MainScreen. It then opens a menu item or taps a card button, and idles the
 * looper so saves, uploads and list refreshes finish before the asserts. Activity results are
 * relayed by hand between the activities involved.
 */
package com.syvarel.easybarrier.barlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.barlist.DefaultUnit;
import com.google.android.material.textfield.TextInputLayout;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.geopoint.BarMapsActivity;
import com.syvarel.easybarrier.imagepicker.ImagePickerActivity;
import com.syvarel.easybarrier.share.ShareActivity;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import java.util.List;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The bar menu (⋮), the bar photo and the card's map and guests buttons (jobs 5, 6, 9). */
@RunWith(RobolectricTestRunner.class)
public class BarMenuTest {
    /**
     * The main screen of the current test, created again before each test.
     */
    private BarListActivity a;

    @Before
    public void start() throws Exception {
        AppHost.boot();
        a = MainScreen.launch().get();
    }

    /**
     * Name text of the card at a list position; in these tests the first bar added is at position
     * 0.
     */
    private String name(int position) {
        return ((TextView) MainScreen.card(a, position).findViewById(R.id.text_name)).getText().toString();
    }

    @Test
    public void renameRefusesEmptyLongAndTakenNamesAndSavesANewOne() throws Exception {
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        MainScreen.addBar("Yard", "+15551230002", null);

        MainScreen.select(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_editname)));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.etBarNameTxtEdit);
        TextInputLayout layout = d.findViewById(R.id.etBarNameEdit);
        // The dialog opens with the current name filled in.
        assertEquals("Gate", field.getText().toString());
        // Each setText updates the error at once, with no button press: first empty, then too
        // long, then a name another bar already has.
        field.setText("");
        assertEquals(a.getString(R.string.addlocal_name_errnoname), layout.getError().toString());
        // This text is 21 characters long, which the length check rejects.
        field.setText("A name of 21 letters.");
        assertEquals(a.getString(R.string.addlocal_name_errlength), layout.getError().toString());
        field.setText("Yard");
        assertEquals(a.getString(R.string.addlocal_name_errduplicatename), layout.getError().toString());
        // Pressing OK while an error is shown is refused, and the stored bar keeps its old name.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saves are asynchronous; the idle gives them time to finish before the store is read.
        AppHost.idle(500);
        assertEquals("Gate", DefaultUnit.VALUE.getBar(gate.get_id()).getName());

        // The menu is opened again and the newest dialog fetched, whether or not the refused one
        // stayed open.
        MainScreen.select(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_editname)));
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etBarNameTxtEdit)).setText("Front gate");
        assertNull(((TextInputLayout) d.findViewById(R.id.etBarNameEdit)).getError());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(500);
        assertEquals("Front gate", DefaultUnit.VALUE.getBar(gate.get_id()).getName());
        assertEquals("Front gate", name(0));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheBar() throws Exception {
        MainScreen.addBar("Gate", "+15551230001", null);
        Bar yard = MainScreen.addBar("Yard", "+15551230002", null);

        // Yard was added second, so it sits at position 1.
        MainScreen.select(MainScreen.menuItem(a, 1, a.getString(R.string.menumisc_delete)));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is the delete prompt formatted with the bar's name.
        assertEquals(a.getString(R.string.menumisc_delete_dialog, "Yard"),
                ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Cancel comes first: both cards must survive it.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(500);
        assertEquals(2, a.bind.list.getChildCount());

        MainScreen.select(MainScreen.menuItem(a, 1, a.getString(R.string.menumisc_delete)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A longer idle, since the deletion also reaches the server and the settings.
        AppHost.idle(1000);
        // Checks both the adapter's data and the rows actually laid out.
        assertEquals(1, a.adapter.bars.size());
        assertEquals(1, a.bind.list.getChildCount());
        assertEquals("Gate", name(0));
        // ParseQuery.get throws when no object has that id, which shows the server copy is gone.
        assertThrows(ParseException.class, () -> ParseQuery.getQuery("bar").get(yard.get_id()));
        // The bar's pass mapping in settings is dropped too.
        assertFalse(BarListActivity.settings.barToPass.containsKey(yard.get_id()));
    }

    @Test
    public void autoOpenIsSwitchedOffAndOnOnceProximityIsActivated() throws Exception {
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        // Before proximity is activated, the auto-open item is not offered at all.
        assertNull(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_autoopening_switch)));
        // Set directly on the shared settings instead of going through the proximity flow.
        BarListActivity.settings.proximityActivated = true;

        // with a single bar the item is offered only to switch auto-open back on
        assertNull(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_autoopening_switch)));
        MainScreen.addBar("Yard", "+15551230002", null);
        // With two bars the item appears for Gate, and selecting it turns auto-open off.
        MainScreen.select(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_autoopening_switch)));
        AppHost.idle(500);
        assertFalse(DefaultUnit.VALUE.getBar(gate.get_id()).getAutoopenenabled());
        // The confirmation appears in a Snackbar, whose text view has Material's snackbar_text id.
        TextView snack = a.findViewById(com.google.android.material.R.id.snackbar_text);
        // The expected text is the bar name, then " -  " with two spaces, then the message in
        // lower case.
        assertEquals("Gate -  " + a.getString(R.string.menumisc_autoopening_switch_message_set_off).toLowerCase(),
                snack.getText().toString());

        // The same item again switches auto-open back on.
        MainScreen.select(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_autoopening_switch)));
        AppHost.idle(500);
        assertTrue(DefaultUnit.VALUE.getBar(gate.get_id()).getAutoopenenabled());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedShownChangedFromTheGalleryAndHidden() throws Exception {
        // CAMERA is granted up front, so no permission prompt stands before the camera path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bar gate = MainScreen.addBar("Gate", "+15551230001", null);
        // A bar without a photo offers no change-photo item.
        assertNull(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_change_photo)));

        // The card's photo button opens the photo-source dialog.
        MainScreen.card(a, 0).findViewById(R.id.btnAddRemPhoto).performClick();
        AppHost.idle(300);
        Dialog source = ShadowDialog.getLatestDialog();
        // The llPhoto row picks the camera: the dialog closes and ImagePickerActivity is started
        // for a result with source 1 and the card's position.
        source.findViewById(R.id.llPhoto).performClick();
        assertFalse(source.isShowing());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3430, pick.requestCode);
        assertEquals(1, pick.intent.getIntExtra("source", -1));
        assertEquals(0, pick.intent.getIntExtra("position", -1));

        // Robolectric does not run a started activity by itself, so the test starts the picker
        // from the captured intent.
        Activity picker = AppHost.start(pick.intent).get();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        // The camera's answer is faked as a 40x30 bitmap in the "data" extra.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(picker.isFinishing());
        // Results are not passed back automatically either. The picker's result code and intent
        // are handed to the main screen under the request it started.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Time for the upload and the bar update to finish.
        AppHost.idle(2000);

        // Read back from the store, not from the card, to check the saved bar.
        Bar withPhoto = DefaultUnit.VALUE.getBar(gate.get_id());
        assertNotEquals("", withPhoto.getImagename());
        assertNotEquals("", withPhoto.getImageid());
        assertEquals(View.VISIBLE, MainScreen.card(a, 0).findViewById(R.id.addremote_image_barphoto).getVisibility());

        // "Change photo" in the menu, from the gallery this time
        MainScreen.select(MainScreen.menuItem(a, 0, a.getString(R.string.menumisc_change_photo)));
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult();
        // The gallery row gives source 0, and the picker asks for content with ACTION_GET_CONTENT.
        assertEquals(0, pick.intent.getIntExtra("source", -1));
        picker = AppHost.start(pick.intent).get();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A made-up content URI; registerInputStream makes the resolver return the JPEG bytes
        // below for it.
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real JPEG encoding of a 40x30 bitmap at quality 90, so the picker reads valid image
        // bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle(2000);
        // A new upload replaces the photo: the image id differs from the camera one.
        assertNotEquals(withPhoto.getImageid(), DefaultUnit.VALUE.getBar(gate.get_id()).getImageid());

        // With a photo shown, the same card button now hides it. showphoto becomes "no" and the
        // image view is GONE.
        MainScreen.card(a, 0).findViewById(R.id.btnAddRemPhoto).performClick();
        AppHost.idle(500);
        assertEquals("no", DefaultUnit.VALUE.getBar(gate.get_id()).getShowphoto());
        assertEquals(View.GONE, MainScreen.card(a, 0).findViewById(R.id.addremote_image_barphoto).getVisibility());
    }

    @Test
    public void mapButtonOpensTheMapAndGuestsOpensSharingOnceThePermissionsAreGiven() throws Exception {
        // A bar with a location, so the map button has coordinates to pass.
        Bar gate = MainScreen.addBar("Gate", "+15551230001", new FBGeoPoint(54.7, 37.2));
        View card = MainScreen.card(a, 0);

        card.findViewById(R.id.addrem_button_map).performClick();
        // The bar's FBGeoPoint reaches the map as an android Location; latitude is compared within
        // 1e-9.
        IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BarMapsActivity.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(3434, map.requestCode);
        assertEquals(gate.get_id(), map.intent.getStringExtra("parcelbarid"));
        assertEquals("Gate", map.intent.getStringExtra("markertitle"));
        assertEquals(54.7, ((Location) map.intent.getParcelableExtra("parcellocationbar")).getLatitude(), 1e-9);
        // Only the presence of the user location is checked, not its value.
        assertNotNull(map.intent.getParcelableExtra("parcellocationuser"));

        card.findViewById(R.id.button_share).performClick();
        // MainScreen.answerDexter answers the permission request with GRANTED and returns the
        // permissions asked for. containsAll allows other permissions besides these two.
        List<String> asked = MainScreen.answerDexter(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(asked.containsAll(List.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE)));
        // ShareActivity is started only after the grant, with the bar's id and phone.
        IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(3435, share.requestCode);
        assertEquals(gate.get_id(), share.intent.getStringExtra("barid"));
        assertEquals("+15551230001", share.intent.getStringExtra("barphone"));
    }
}
