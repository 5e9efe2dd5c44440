/*
 * Immutable value holder for eight optional query arguments, two each of String, Float, Integer
 * and Long, where null means the argument is absent. The no-argument constructor leaves all eight
 * null. equals, hashCode and toString walk the fields in the same fixed order, so equal instances
 * hash alike.
 */
package app.livesync;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parameters for database queries
 */
public final class DbQueryParams {
    public final String s;
    public final String s1;
    public final Float f;
    public final Float f1;
    public final Integer i;
    public final Integer i1;
    public final Long l;
    public final Long l1;
    
    public DbQueryParams(String s, String s1, Float f, Float f1,
                         Integer i, Integer i1, Long l, Long l1) {
        this.s = s;
        this.s1 = s1;
        this.f = f;
        this.f1 = f1;
        this.i = i;
        this.i1 = i1;
        this.l = l;
        this.l1 = l1;
    }
    
    public DbQueryParams() {
        this(null, null, null, null, null, null, null, null);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DbQueryParams)) {
            return false;
        }
        DbQueryParams other = (DbQueryParams) o;
        // Intrinsics.areEqual is a null-safe equals: two nulls match, and a null never matches a
        // value.
        if (!Intrinsics.areEqual(s, other.s)) {
            return false;
        }
        if (!Intrinsics.areEqual(s1, other.s1)) {
            return false;
        }
        // Boxed Float equality follows Float.equals, so NaN equals NaN while 0.0f and -0.0f
        // differ.
        if (!Intrinsics.areEqual(f, other.f)) {
            return false;
        }
        if (!Intrinsics.areEqual(f1, other.f1)) {
            return false;
        }
        if (!Intrinsics.areEqual(i, other.i)) {
            return false;
        }
        if (!Intrinsics.areEqual(i1, other.i1)) {
            return false;
        }
        if (!Intrinsics.areEqual(l, other.l)) {
            return false;
        }
        if (!Intrinsics.areEqual(l1, other.l1)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds a field's hash (0 for null) and then multiplies by 31. With all fields
        // null the result is 0. With only l1 = 5L it is 5, because the last field is added without
        // a multiply.
        int result = (s == null ? 0 : s.hashCode()) * 31;
        result = (result + (s1 == null ? 0 : s1.hashCode())) * 31;
        result = (result + (f == null ? 0 : f.hashCode())) * 31;
        result = (result + (f1 == null ? 0 : f1.hashCode())) * 31;
        result = (result + (i == null ? 0 : i.hashCode())) * 31;
        result = (result + (i1 == null ? 0 : i1.hashCode())) * 31;
        result = (result + (l == null ? 0 : l.hashCode())) * 31;
        return result + (l1 == null ? 0 : l1.hashCode());
    }

    @Override
    public final String toString() {
        return "DbQueryParms(s=" + s + ", s1=" + s1 + ", f=" + f + ", f1=" + f1 + ", i=" + i + ", i1=" + i1 + ", l=" + l
                + ", l1=" + l1 + ")";
    }
}
