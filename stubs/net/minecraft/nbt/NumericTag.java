// Stand-in for the host: Minecraft's NumericTag.
package net.minecraft.nbt;

/** A number tag (byte, short, int, long, float, double). */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    /**
     * Truncates float and double values toward zero, so -1.5 gives -1; Minecraft's FloatTag and
     * DoubleTag floor them and give -2.
     */
    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public short getAsShort() {
        return getAsNumber().shortValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return getAsNumber().toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof NumericTag other && getId() == other.getId()
                && getAsNumber().equals(other.getAsNumber()));
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
