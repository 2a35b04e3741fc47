/*
 * Holds one custom permission name as a string constant.
 */
package railway.cellcom.gd.telecom.formal.ui;

public final class Manifest {
    public static final class permission {
        public static final String service="bearing.permission.push.service";
    }
}
