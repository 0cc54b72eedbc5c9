package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Pin 图钉}.
 */
public interface Pin extends Contract {
}
