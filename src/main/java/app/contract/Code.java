package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Code 编码}.
 */
public interface Code extends Contract {
}
