/*
 * Assembles a single-date picker: it preselects the same moment one day ahead and gives the
 * constraints builder now and now plus 3 × 365 days. It then fills the built constraints' open-at
 * value when unset, and writes the selector, constraints and title into the picker's argument
 * bundle. The picker is only configured here, not shown.
 */
package app.share;

// Library code cut from ShareClickListener (action 4): the inlined MaterialDatePicker.Builder.build() of
// material 1.4.0 (single-date selector, calendar constraints, open-at month, argument bundle), moved here
// verbatim; ShareClickListener now calls the builder. Out of the build.

import androidx.fragment.app.p_2;
import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.b0_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.datepicker.d0_2;
import com.google.android.material.datepicker.r_2;
import com.google.android.material.datepicker.t_2;

final class ShareClickListenerCut {
    static void build() {
                        b0_2 selector = new b0_2();
                        String pickerTitle = activity.getString(R.string.share_date_picker_title);
                        // Read once, so the preselection and both builder values share one base
                        // time.
                        long currentTimeMillis = System.currentTimeMillis();
                        // 86,400,000 ms is one day (24 × 60 × 60 × 1000), so the preselection is
                        // this same moment tomorrow.
                        Long selection = 86400000L + currentTimeMillis;
                        a_2 constraintsBuilder = new a_2();
                        constraintsBuilder.a = currentTimeMillis;
                        // 94,608,000,000 ms is 3 × 365 days, so leap days are not counted.
                        constraintsBuilder.b = 94608000000L + currentTimeMillis;
                        c_2 constraints = constraintsBuilder.a();
                        if (selection != null) {
                            selector.k = d0_2.a(selection);
                        }
                        // This is filled only when still unset. With no preselection, or one that
                        // compares before k or after l, the value from d0_2.d() is used if it lies
                        // between them, otherwise k.
                        if (constraints.n == null) {
                            // The || short-circuits, so the iterator is read only when
                            // selector.a() is not empty, and its first element is cast to Long.
                            boolean empty = selector.a().isEmpty();
                            t_2 end = constraints.l;
                            t_2 start = constraints.k;
                            t_2 openAt;
                            // openAt is assigned inside the condition; when the condition is false
                            // it already holds the preselected value and is kept as is.
                            if (empty || (openAt = t_2.c((Long) selector.a().iterator().next())).a(start) < 0 || openAt.a(end) > 0) {
                                t_2 current = new t_2(d0_2.d());
                                // Both comparisons are inclusive, so a value equal to start or end
                                // counts as in range.
                                openAt = current.a(start) >= 0 && current.a(end) <= 0 ? current : start;
                            }
                            constraints.n = openAt;
                        }
                        r_2 picker = new r_2<>();
                        Bundle bundle = new Bundle();
                        // Keys with nothing to set are still written, with 0 for resource ids and
                        // null for texts.
                        bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
                        bundle.putParcelable("DATE_SELECTOR_KEY", selector);
                        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
                        bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
                        bundle.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_title);
                        bundle.putCharSequence("TITLE_TEXT_KEY", pickerTitle);
                        bundle.putInt("INPUT_MODE_KEY", 0);
                        bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                        bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
                        bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                        bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
                        picker.setArguments(bundle);
    }
}
