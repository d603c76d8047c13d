package com.purplebrain.adbuddiz.sdk.util;

public final class TemplateUtils
{
  /**
   * Replaces every occurrence of placeholder in template with value. A null value is replaced by
   * "", so "id={androidId}" becomes "id=" when the id is unavailable.
   */
  public static String replace(String template, String placeholder, String value)
  {
    return template.replace(placeholder, value == null ? "" : value);
  }
}
