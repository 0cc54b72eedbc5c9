package app.model;

import java.io.Serializable;

/**
 * Base of every response model that ApiUtil.parseResult builds.
 */
public class ApiData implements Serializable {
}
