/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm and renders the digest as
 * lowercase hex.
 */
package com.purplebrain.adbuddiz.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public final class Hasher
{
  public static String digest(String hashType, String text)
  {
    // Null text gives null. An unknown algorithm gives an empty string after its stack trace is
    // printed.
    if (text == null) return null;
    try {
      MessageDigest digester = MessageDigest.getInstance(hashType);
      digester.reset();
      digester.update(text.getBytes("UTF-8"));
      return toHex(digester.digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return "";
  }

  private static String toHex(byte[] bytes)
  {
    Formatter formatter = new Formatter();
    try {
      byte[] data = bytes;
      int length = bytes.length;
      for (int i = 0; i < length; i++) { byte value = data[i];
        Object[] args = new Object[1];
        args[0] = Byte.valueOf(value);
        // A Byte formatted with %02x prints as two unsigned digits, so the bytes 0x0a and -1 give
        // "0aff". An MD5 digest becomes 32 characters.
        formatter.format("%02x", args);
      }
      return formatter.toString();
    } finally {
      formatter.close();
    }
  }
}
