/*
 * Holds two shared static defaults, each constructed with the value 28.
 */
package app.defaults;

import app.actions.IndexedAction;
import app.tasks.IndexedTask;

public abstract class Defaults {
    public static final IndexedAction defaultEntry = new IndexedAction(28, null);

    public static final IndexedTask defaultSizeLimit = new IndexedTask(28);

}
