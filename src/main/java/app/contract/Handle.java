package app.contract;

import app.result.Contract;

/**
 * Contract for {@link Handle 处理}.
 */
public interface Handle extends Contract {
}
