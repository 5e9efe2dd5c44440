/*
 * Gson type token capturing ArrayList<String[]>, for deserializing lists of string arrays.
 */
package app.proximity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringArrayListType extends TypeToken<ArrayList<String[]>> {
}
