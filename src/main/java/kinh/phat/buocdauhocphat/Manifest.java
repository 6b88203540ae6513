/*
 * Holds the app's C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package kinh.phat.buocdauhocphat;

public final class Manifest
{
    public static final class permission
    {

        public static final String C2D_MESSAGE = "kinh.phat.buocdauhocphat.permission.C2D_MESSAGE";
    }

}
