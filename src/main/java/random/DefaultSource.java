package random;

/**
 * The default source: draws its bits from the platform source.
 */
public final class DefaultSource extends IntSource {
    @Override
    public final int nextInt() {
        return PLATFORM_SOURCE.nextInt();
    }
}
