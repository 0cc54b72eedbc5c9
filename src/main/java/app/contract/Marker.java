package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Marker 标签}.
 */
public interface Marker extends Contract {
}
