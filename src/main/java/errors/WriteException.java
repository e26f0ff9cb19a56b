/*
 * Keeps the message together with the IOException as its cause, so stack traces still show the
 * writer's failure.
 */
package errors;

/**
 * An I/O failure of the underlying writer, unchecked so the structure calls need no throws clause.
 */
public class WriteException extends RuntimeException {
  public WriteException(String message, Throwable cause) {
    super(message, cause);
  }
}
