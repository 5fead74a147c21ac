package apps;

/** Package names of the apps the share screen hands the saved picture to. */
public class AppPackages {
    public static final String instagram = "com.instagram.android";
    public static final String facebook = "com.facebook.katana";
    public static final String twitter = "com.twitter.android";
}
