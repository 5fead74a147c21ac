package app.prefs;

/** Another name of util.PrefUtil: the same store and members. */
public class PrefUtil extends util.PrefUtil {
}
