package app.proximity;

import a8.a_2;

import java.util.ArrayList;

/**
 * Its only content is the type argument ArrayList<String[]> in its superclass.
 */
public final class StringArrayListType extends a_2<ArrayList<String[]>> {
}
