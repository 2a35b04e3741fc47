package railway.cellcom.gd.telecom.formal.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
