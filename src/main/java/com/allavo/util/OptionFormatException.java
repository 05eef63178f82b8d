package com.allavo.util;

/**
 * This exception indicates that a line could not be parsed by an OptionStore
 * because it is not correctly formatted.
 * 
 * @see OptionStore#load(java.io.InputStream)
 */
@SuppressWarnings("serial")
public final class OptionFormatException extends Exception {

  public OptionFormatException() {}

  /**
   * Messages from read name the problem but not the offending line.
   */
  public OptionFormatException(String message) {
    super(message);
  }

}
