package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Combiner 组合器}.
 */
public interface Combiner extends Contract {

    /**
     * Applies this function to the given arguments.
     */
    Object combine(Object t, Object u);

}
