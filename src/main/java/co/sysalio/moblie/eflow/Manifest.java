/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package co.sysalio.moblie.eflow;

public final class Manifest {
  public static final class permission {
    public static final String eflow="baidu.push.permission.WRITE_PUSHINFOPROVIDER.co.sysalio.moblie.eflow";
  }
}
