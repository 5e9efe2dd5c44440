/*
 * Checkbox that can tint its button with colours derived from the current theme instead of an
 * explicit tint. The tint list is built once, from colorControlActivated, colorOnSurface and
 * colorSurface, and then cached. setUseMaterialThemeColors applies or clears it, and
 * onAttachedToWindow reapplies it when the option is on and no tint is set.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.R;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

public final class MaterialThemeCheckBox extends AppCompatCheckBox {
    /**
     * State sets are matched in order, so each row pairs with the colour at the same index in
     * getMaterialThemeColorsTintList.
     */
    public static final int[][] CHECKED_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public boolean useMaterialThemeColors;

    public ColorStateList materialTintList;

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int colorPrimary = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorControlNormal = MaterialColors.getColor(this, com.syvarel.easybarrier.R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, com.syvarel.easybarrier.R.attr.colorSurface);
            // Each colour is a theme colour laid over the surface colour at an alpha. That alpha
            // is 1.0 for enabled and checked, 0.54 for enabled and unchecked, and 0.38 for both
            // disabled states.
            materialTintList = new ColorStateList(CHECKED_STATES, new int[]{MaterialColors.layer(colorSurface, colorPrimary, 1.0F), MaterialColors.layer(colorSurface, colorControlNormal, 0.54F), MaterialColors.layer(colorSurface, colorControlNormal, 0.38F), MaterialColors.layer(colorSurface, colorControlNormal, 0.38F)});
        }
        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint is filled in only when none is set, so an explicit button tint survives
        // reattachment.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
