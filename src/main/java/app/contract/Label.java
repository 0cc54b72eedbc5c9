package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Label 标签}.
 */
public interface Label extends Contract {
}
