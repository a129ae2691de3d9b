package com.sollelix.android.soundmassage;

// Field from default config.
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
