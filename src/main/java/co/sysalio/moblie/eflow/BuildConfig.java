package co.sysalio.moblie.eflow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
