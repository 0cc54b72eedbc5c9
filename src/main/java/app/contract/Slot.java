package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Slot 槽位}.
 */
public interface Slot extends Contract {
}
