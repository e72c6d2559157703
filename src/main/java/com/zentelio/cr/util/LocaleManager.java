package com.zentelio.cr.util;

import java.util.Locale;

/** Gives the locale the programs format and look up texts in. */
public class LocaleManager {

  private static LocaleManager instance;

  public static synchronized LocaleManager getInstance() {
    if (instance == null)
      instance = new LocaleManager();
    return instance;
  }

  public Locale getDefaultLocale() {
    return Locale.getDefault();
  }
}
