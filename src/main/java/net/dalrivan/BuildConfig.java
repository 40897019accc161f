package net.dalrivan;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
