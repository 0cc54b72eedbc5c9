package app.exception;

/**
 * A gateway answered with a reply that could not be parsed.
 */
public class ParseResultException extends RuntimeException {
}
