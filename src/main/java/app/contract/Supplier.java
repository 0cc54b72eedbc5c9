package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Supplier 提供者}.
 */
public interface Supplier extends Contract {

    /**
     * Gets result.
     */
    Object get();

}
