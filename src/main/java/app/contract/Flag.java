package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Flag 标记}.
 */
public interface Flag extends Contract {
}
