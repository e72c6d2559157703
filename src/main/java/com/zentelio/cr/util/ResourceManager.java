package com.zentelio.cr.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

/** Holds the message bundle that the programs read their texts from. */
public class ResourceManager {

  /** The framework's own bundle: used until a bundle is set, and the last fallback after that. */
  public static final String DEFAULT_BUNDLE = "com.zentelio.cr.util.CRBundle";

  private static ResourceBundle bundle;

  /**
   * Sets the bundle from one base name or several separated by commas; for a key, an earlier
   * name wins over a later one. A name that is not on the classpath is reported and skipped.
   */
  public static synchronized void setResourceBundle(String baseNames) {
    List bundles = new ArrayList();
    StringTokenizer tok = new StringTokenizer(baseNames, ",");
    while (tok.hasMoreTokens()) {
      String name = tok.nextToken().trim();
      if (name.length() == 0)
        continue;
      try {
        bundles.add(ResourceBundle.getBundle(name, LocaleManager.getInstance().getDefaultLocale()));
      } catch (MissingResourceException ex) {
        System.out.println("Resource bundle not found: " + name);
      }
    }
    bundles.add(getDefaultBundle());
    bundle = new ChainedBundle(bundles);
  }

  public static synchronized ResourceBundle getResourceBundle() {
    if (bundle == null)
      bundle = getDefaultBundle();
    return bundle;
  }

  private static ResourceBundle getDefaultBundle() {
    return ResourceBundle.getBundle(DEFAULT_BUNDLE, LocaleManager.getInstance().getDefaultLocale());
  }

  /** Looks a key up in several bundles in turn. */
  private static class ChainedBundle extends ResourceBundle {

    private List bundles;

    ChainedBundle(List bundles) {
      this.bundles = bundles;
    }

    protected Object handleGetObject(String key) {
      for (int i = 0; i < bundles.size(); i++) {
        ResourceBundle b = (ResourceBundle) bundles.get(i);
        if (b.containsKey(key))
          return b.getObject(key);
      }
      return null;
    }

    public Enumeration getKeys() {
      Set keys = new LinkedHashSet();
      for (int i = 0; i < bundles.size(); i++)
        keys.addAll(((ResourceBundle) bundles.get(i)).keySet());
      return Collections.enumeration(keys);
    }
  }
}
