package com.purplebrain.adbuddiz.sdk.display2;

/**
 * The ad type put into the ad URL's {at} placeholder.
 */
public enum UrlType
{
  DEFAULT("d"),
  ALTERNATE("a");

  public final String code;

  UrlType(String code)
  {
    this.code = code;
  }
}
