package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Badge 徽章}.
 */
public interface Badge extends Contract {
}
