package res;

/** XML resources, set from the app's R. */
public class ResXml {
    public static int remoteConfigDefaults = R.xml.remote_config_defaults;
}
