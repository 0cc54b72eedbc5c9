package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Sign 标识}.
 */
public interface Sign extends Contract {
}
