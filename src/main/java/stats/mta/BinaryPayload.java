/*
 * Abstract base whose only member is a public, mutable byte array.
 */
package stats.mta;

public abstract class BinaryPayload {
    public byte[] data;
}
