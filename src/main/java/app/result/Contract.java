package app.result;

/**
 * Marker that every contract in app.contract extends.
 */
public interface Contract {
}
