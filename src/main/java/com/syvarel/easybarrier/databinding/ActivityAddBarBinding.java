/*
 * Holds typed references to the add-bar screen's two buttons and its name and phone inputs with
 * their layouts, so callers can reach them without repeated lookups. A caller either calls
 * inflate, which builds the view tree and hands it to bind, or calls bind directly on an existing
 * tree. Either way, each view is found once and stored in a final field.
 */
package com.syvarel.easybarrier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvarel.easybarrier.R;

/**
 * View binding of res/layout/activity_add_bar.xml (AddBar).
 */
public final class ActivityAddBarBinding {
    private final CoordinatorLayout rootView;
    public final ImageButton acceptBtn;
    public final ImageButton cancelBtn;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextInputEditText phoneEdit;
    public final TextInputLayout phoneLayout;

    public ActivityAddBarBinding(CoordinatorLayout rootView, ImageButton acceptBtn, ImageButton cancelBtn,
            TextInputEditText nameInput, TextInputLayout nameLayout, TextInputEditText phoneEdit,
            TextInputLayout phoneLayout) {
        this.rootView = rootView;
        this.acceptBtn = acceptBtn;
        this.cancelBtn = cancelBtn;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.phoneEdit = phoneEdit;
        this.phoneLayout = phoneLayout;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the returned root is detached and the
     * caller must attach it, for example as the activity's content view.
     */
    public static ActivityAddBarBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_add_bar, null, false));
    }

    public static ActivityAddBarBinding bind(View root) {
        return new ActivityAddBarBinding((CoordinatorLayout) root, root.findViewById(R.id.acceptBtn),
                root.findViewById(R.id.cancelBtn), root.findViewById(R.id.nameInput),
                root.findViewById(R.id.nameLayout), root.findViewById(R.id.phoneEdit),
                root.findViewById(R.id.phoneLayout));
    }
}
