package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Factory 构造器}.
 */
public interface Factory extends Contract {

    /**
     * Gets result.
     */
    Object create();

}
