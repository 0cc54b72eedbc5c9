package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Seal 印花}.
 */
public interface Seal extends Contract {
}
