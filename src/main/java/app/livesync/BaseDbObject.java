/*
 * Abstract base for stored records: subclasses supply the ID, and this class keeps creation time,
 * update time and owning user ID as nullable fields with plain accessors.
 */
package app.livesync;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for database objects, holding the shared system properties.
 */
public abstract class BaseDbObject {
    @NotNull
    public abstract String get_id();
    public abstract void set_id(@NotNull String id);

    @Nullable
    private Long _created;
    @Nullable
    private Long _updated;

    @Nullable
    private String _userId;

    @Nullable
    public final Long get_created() {
        return this._created;
    }

    public final void set_created(@Nullable Long created) {
        this._created = created;
    }

    @Nullable
    public final Long get_updated() {
        return this._updated;
    }

    public final void set_updated(@Nullable Long updated) {
        this._updated = updated;
    }

    @Nullable
    public final String get_userId() {
        return this._userId;
    }

    public final void set_userId(@Nullable String userId) {
        this._userId = userId;
    }

    /**
     * Copies all three system fields, nulls included, so the receiver's values are overwritten
     * even when the source has none. The ID is not copied, so the receiver keeps its own identity.
     */
    public final void inheritSysProperties(@NotNull BaseDbObject anotherObj) {
        Intrinsics.checkNotNullParameter(anotherObj, "anotherObj");
        this._created = anotherObj._created;
        this._updated = anotherObj._updated;
        this._userId = anotherObj._userId;
    }

}
