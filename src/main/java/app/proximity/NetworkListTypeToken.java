package app.proximity;

import com.google.gson.reflect.TypeToken;

/** Type token holder for ArrayList<String[]> generic type */
public final class NetworkListTypeToken extends TypeToken<java.util.ArrayList<String[]>> {}
