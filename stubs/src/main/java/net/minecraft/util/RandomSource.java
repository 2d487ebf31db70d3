/* Stand-in for Minecraft's RandomSource (the host can't be had here): a source of random numbers, backed by java.util.Random. */
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandomSource(new java.util.Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandomSource(new java.util.Random(seed));
    }

    int nextInt();

    /** A value in [0, bound). */
    int nextInt(int bound);

    /** A value in [origin, bound). */
    default int nextInt(int origin, int bound) {
        if (origin >= bound) {
            throw new IllegalArgumentException("bound - origin is non positive");
        }
        return origin + nextInt(bound - origin);
    }

    long nextLong();

    boolean nextBoolean();

    /** A value in [0, 1). */
    float nextFloat();

    /** A value in [0, 1). */
    double nextDouble();

    double nextGaussian();
}

final class JavaRandomSource implements RandomSource {
    private final java.util.Random random;

    JavaRandomSource(java.util.Random random) {
        this.random = random;
    }

    @Override
    public int nextInt() {
        return random.nextInt();
    }

    @Override
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public long nextLong() {
        return random.nextLong();
    }

    @Override
    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    @Override
    public float nextFloat() {
        return random.nextFloat();
    }

    @Override
    public double nextDouble() {
        return random.nextDouble();
    }

    @Override
    public double nextGaussian() {
        return random.nextGaussian();
    }
}
