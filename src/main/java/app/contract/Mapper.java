package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Mapper 映射器}.
 */
public interface Mapper extends Contract {

    /**
     * Applies this function to the given argument.
     */
    Object apply(Object t);

}
