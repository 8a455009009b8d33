package hr.selnotia.android.meteoinfo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
