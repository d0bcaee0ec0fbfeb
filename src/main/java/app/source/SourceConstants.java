package app.source;

/**
 * Source tag constants, holding only the value for the about screen.
 */
public class SourceConstants {
    public static final String FROM_ABOUT = "about";
}
