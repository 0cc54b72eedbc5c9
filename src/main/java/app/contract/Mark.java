package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Mark 标记}.
 */
public interface Mark extends Contract {
}
