package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Ticket 门票}.
 */
public interface Ticket extends Contract {
}
