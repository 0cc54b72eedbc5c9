package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Ident 标识符}.
 */
public interface Ident extends Contract {
}
