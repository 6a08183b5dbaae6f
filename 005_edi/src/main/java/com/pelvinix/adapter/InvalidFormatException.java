package com.pelvinix.adapter;

/**
 * The native data does not have the form the adapter expects.
 */
public class InvalidFormatException extends Exception {

  public InvalidFormatException(String message) {
    super(message);
  }

  public InvalidFormatException(Throwable cause) {
    super(cause);
  }
}
