package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Stamp 印章}.
 */
public interface Stamp extends Contract {
}
