/*
 * Helpers the call tests use to act as the main screen's user: saving a Local bar, tapping its
 * card, and reading the call card's status text. They work on the static BarListActivity.settings
 * and on DefaultUnit.VALUE, so a bar saved here is seen by whatever screen a test has launched.
 */
package com.syvarel.easybarrier.call;

import android.view.View;
import app.barlist.BarViewHolder;
import app.barlist.DefaultUnit;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;

/** What a user of the main screen does before and for a call. */
final class CallFixture {
    private CallFixture() {}

    /** A Local bar saved as the add-bar screen saves it (AddBarInsertAction): the record and its number. */
    static Bar addLocalBar(String name, String phone) {
        Bar bar = new Bar();
        bar.setName(name); bar.setPhone(phone); bar.setShowphoto("yes"); bar.setType("Local");
        Bar saved = (Bar) DefaultUnit.VALUE.insertObject(bar, bar.queryCode(), null);
        // The number is stored under the id the store returned. A bar without this entry is
        // reported as erPhoneNotFound by the call service.
        BarListActivity.settings.putBarToPass(saved.get_id(), phone);
        AppHost.idle(1000);
        return saved;
    }

    /** Taps the open button of the bar's card and lets its slide animation run. */
    static void tapOpen(BarListActivity a, String barId) {
        int pos = a.getAdapter().findPosition(barId);
        // findViewHolderForAdapterPosition gives null when the card is not laid out, and the click
        // below would then throw.
        BarViewHolder h = (BarViewHolder) a.bind.list.findViewHolderForAdapterPosition(pos);
        (h.deleteButton.getVisibility() == View.VISIBLE ? h.deleteButton : h.editButton).performClick();
        AppHost.idle(1500);
    }

    /** The status text on the main screen's call card. */
    static String card(BarListActivity a) {
        return a.getItemDecoration().subtitle;
    }
}
