/*
 * Request manager subclass that makes every load start from an AppRequestBuilder and every stored
 * options object an AppRequestOptions. l builds the builder for any resource class, and n reuses l
 * with Drawable.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.b_2;
import com.bumptech.glide.n_2;
import com.bumptech.glide.o_2;
import f2.f_2;
import f2.l_2;
import i2.e_2;

public final class AppRequestManager extends o_2 {
    @Override
    public final n_2 l(Class cls) {
        return new AppRequestBuilder(k, this, cls, l);
    }

    @Override
    public final n_2 m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public final n_2 n() {
        return (AppRequestBuilder) l(Drawable.class);
    }

    @Override
    public final n_2 p(byte[] bytes) {
        return (AppRequestBuilder) super.p(bytes);
    }

    @Override
    public final void r(e_2 options) {
        // Options of any other type are first copied into a fresh AppRequestOptions through
        // applyOptions, so the subclass casts always see their own type.
        if (options instanceof AppRequestOptions) {
            super.r(options);
        } else {
            super.r(new AppRequestOptions().applyOptions(options));
        }
    }

    public AppRequestManager(b_2 glide, f_2 lifecycle, l_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
