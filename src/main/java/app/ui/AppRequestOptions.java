/*
 * Options subclass that mirrors AppRequestBuilder: each override calls the inherited method and
 * casts back to AppRequestOptions, so chained calls keep this type. AppRequestManager.r relies on
 * applyOptions to turn any other options object into one of these before storing it.
 */
package app.ui;

import b2.h_2;
import b2.m_2;
import b2.n_2;
import i2.a_2;
import i2.e_2;
import l2.b_2;
import s1.g_2;
import u1.o_2;

public final class AppRequestOptions extends e_2 {
    @Override
    public final a_2 a(a_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final a_2 c_3() {
        return (AppRequestOptions) super.c_3();
    }

    /**
     * clone and c_3 both return super.c_3(), so the two give the same copy.
     */
    @Override
    public final Object clone() {
        return (AppRequestOptions) super.c_3();
    }

    @Override
    public final a_2 d(Class cls) {
        return (AppRequestOptions) super.d(cls);
    }

    @Override
    public final a_2 e(o_2 strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    /**
     * Routes through the overridden q below with n_2.f as the option, so the result is cast there.
     */
    @Override
    public final a_2 f(m_2 value) {
        return (AppRequestOptions) q(n_2.f, value);
    }

    @Override
    public final a_2 h() {
        D = true;
        return this;
    }

    @Override
    public final a_2 i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public final a_2 j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public final a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final a_2 m(int i, int i2) {
        return (AppRequestOptions) super.m(i, i2);
    }

    @Override
    public final a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final a_2 q(g_2 option, m_2 value) {
        return (AppRequestOptions) super.q(option, value);
    }

    @Override
    public final a_2 r(b_2 key) {
        return (AppRequestOptions) super.r(key);
    }

    @Override
    public final a_2 s(boolean flag) {
        return (AppRequestOptions) super.s(true);
    }

    @Override
    public final a_2 w(h_2 transform) {
        return (AppRequestOptions) v(transform, true);
    }

    @Override
    public final a_2 x() {
        return (AppRequestOptions) super.x();
    }

    /**
     * Merges the given options into this object through the inherited a and returns it typed as
     * AppRequestOptions. AppRequestManager calls this on a new empty instance, so the result
     * carries only the incoming options.
     */
    public final AppRequestOptions applyOptions(e_2 options) {
        return (AppRequestOptions) super.a(options);
    }
}
