package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Tag 标签}.
 */
public interface Tag extends Contract {
}
