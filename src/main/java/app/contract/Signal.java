package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Signal 信号}.
 */
public interface Signal extends Contract {
}
