/*
 * Stand-in for the virtual-app engine library top.drararen.blackbox, written for this project; not the
 * real library. What an install in BlackBoxCore came to.
 */
package top.drararen.blackbox.entity.pm;

public class InstallResult {
    public boolean success;
    public String packageName;
    public int userId;
    public String msg;

    static InstallResult of(boolean success, String packageName, int userId, String msg) {
        InstallResult result = new InstallResult();
        result.success = success;
        result.packageName = packageName;
        result.userId = userId;
        result.msg = msg;
        return result;
    }

    public static InstallResult ok(String packageName, int userId) {
        return of(true, packageName, userId, null);
    }

    public static InstallResult fail(String packageName, int userId, String msg) {
        return of(false, packageName, userId, msg);
    }
}
