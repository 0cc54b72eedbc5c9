package app.exception;

/**
 * No gateway answered a request.
 */
public class NoResponseException extends RuntimeException {
}
