/*
 * Subclass of a Glide request builder whose overrides call the inherited implementation and cast
 * the result back to AppRequestBuilder, so a chain of option calls keeps this concrete type.
 * Instances are created by AppRequestManager.l for a requested resource class. A few overrides go
 * through a sibling method instead of the same-named super method: F delegates to H, w delegates
 * to v with true, and c_3 and clone both return super.B_2().
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import b2.h_2;
import b2.m_2;
import com.bumptech.glide.n_2;
import i2.a_2;
import l2.b_2;
import s1.g_2;
import u1.o_2;

public final class AppRequestBuilder extends n_2 {
    @Override
    public final n_2 B_2() {
        return (AppRequestBuilder) super.B_2();
    }

    @Override
    public final n_2 E(Drawable drawable) {
        return (AppRequestBuilder) super.E(drawable);
    }

    @Override
    public final n_2 F(q1.a_2 source) {
        return (AppRequestBuilder) H(source);
    }

    @Override
    public final n_2 G(byte[] bytes) {
        return (AppRequestBuilder) super.G(bytes);
    }

    /**
     * Chains through super.z_4, the same path as the z_4 override at the end of the class, so a
     * and z_4 give the same result.
     */
    @Override
    public final a_2 a(a_2 options) {
        return (AppRequestBuilder) super.z_4(options);
    }

    @Override
    public final a_2 c_3() {
        return (AppRequestBuilder) super.B_2();
    }

    @Override
    public final Object clone() {
        return (AppRequestBuilder) super.B_2();
    }

    @Override
    public final a_2 d(Class cls) {
        return (AppRequestBuilder) super.d(cls);
    }

    @Override
    public final a_2 e(o_2 strategy) {
        return (AppRequestBuilder) super.e(strategy);
    }

    /**
     * Passes b2.n_2.f as the option argument of the overridden q below, so the cast happens there.
     */
    @Override
    public final a_2 f(m_2 value) {
        return (AppRequestBuilder) q(b2.n_2.f, value);
    }

    @Override
    public final a_2 h() {
        D = true;
        return this;
    }

    @Override
    public final a_2 i() {
        return (AppRequestBuilder) super.i();
    }

    @Override
    public final a_2 j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public final a_2 k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final a_2 m(int i, int i2) {
        return (AppRequestBuilder) super.m(i, i2);
    }

    @Override
    public final a_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public final a_2 o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final a_2 q(g_2 option, m_2 value) {
        return (AppRequestBuilder) super.q(option, value);
    }

    @Override
    public final a_2 r(b_2 key) {
        return (AppRequestBuilder) super.r(key);
    }

    @Override
    public final a_2 s(boolean flag) {
        return (AppRequestBuilder) super.s(true);
    }

    @Override
    public final a_2 w(h_2 transform) {
        return (AppRequestBuilder) v(transform, true);
    }

    @Override
    public final a_2 x() {
        return (AppRequestBuilder) super.x();
    }

    @Override
    public final n_2 y() {
        return (AppRequestBuilder) super.y();
    }

    @Override
    public final n_2 z_4(a_2 options) {
        return (AppRequestBuilder) super.z_4(options);
    }

    /**
     * Kept public so AppRequestManager.l can build one per request; the Glide instance, owning
     * manager, resource class and context go straight to the superclass.
     */
    public AppRequestBuilder(com.bumptech.glide.b_2 glide, com.bumptech.glide.o_2 requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }
}
