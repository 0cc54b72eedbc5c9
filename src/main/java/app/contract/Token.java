package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Token 令牌}.
 */
public interface Token extends Contract {
}
