package app.proximity;

import types.TypeToken;

/** Type token holder for ArrayList<String[]> generic type */
public final class NetworkListTypeToken extends TypeToken<java.util.ArrayList<String[]>> {}
