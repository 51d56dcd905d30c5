package net.ixtador.utils;

public class Value {
    // "true" or "false", the form the server's settings use and Boolean.valueOf reads back.
    public static String getStringValue(boolean value) {
        return String.valueOf(value);
    }
}
