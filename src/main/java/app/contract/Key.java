package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Key 钥匙}.
 */
public interface Key extends Contract {
}
