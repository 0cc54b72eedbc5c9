package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Note 说明}.
 */
public interface Note extends Contract {
}
