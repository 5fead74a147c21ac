package sys.lib.common.preference;

/** Another name of util.PrefUtil: the same store and members. */
public class PreferenceUtil extends util.PrefUtil {
}
