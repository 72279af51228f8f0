package utils;

/**
 * Flags shared between screens.
 */
public class Constants {

    public static boolean isSplashStarted = false;
}
