package values;

import kotlin.ranges.IntRange;

/**
 * Stores data in a key-value form. Nested maps allow packing of complex data structures.
 */
public interface ValueMap extends kotlin.jvm.internal.markers.KMappedMarker, Iterable<ValueMap.ValueEntry> {

    /**
     * Interface fields are implicitly public static final, so this exposes the holder's key range
     * to all users even though INSTANCE itself is package-private.
     */
    RangeHolder RANGE_HOLDER = RangeHolder.INSTANCE;

    /**
     * Returns the value stored under the given key as {@code boolean}.
     *
     * @param key the index
     * @return the value
     */
    boolean getBoolean(int key);

    /**
     * Returns the value stored under the given key as {@code int}.
     *
     * @param key the index
     * @return the value
     */
    int getInt(int key);

    /**
     * Returns the value stored under the given key as {@code double}.
     *
     * @param key the index
     * @return the value
     */
    double getDouble(int key);

    /**
     * Returns the value stored under the given key as {@code String}.
     *
     * @param key the index
     * @return the value
     */
    String getString(int key);

    /**
     * Checks if the value under the given key is {@code null}.
     *
     * @param key item index
     * @return true if the value is {@code null}
     */
    boolean isNull(int key);

    /**
     * Returns the nested map stored under the given key.
     *
     * @param key the index
     * @return the map
     */
    ValueMap getNested(int key);

    /**
     * Returns the stored key count
     *
     * @return key count
     */
    int getCount();

    /**
     * The type of a stored value.
     */
    public enum ValueType {
        /**
         * Boolean type
         */
        BOOL,
        /**
         * 32-bit integer type.
         */
        INT,
        /**
         * 64-bit double type.
         */
        DOUBLE,
        /**
         * {@code String} type, see {@link ValueMap#getString(int)}.
         */
        STRING,

        /**
         * Nested {@code Map} type, see {@link ValueMap#getNested(int)}.
         */
        MAP;

    }

    /**
     * Represents an entry stored in the {@code Map} with its value type, key, and unknown type value. In
     * order to receive the value, use an appropriate {@code getType()} method, e.g. a value of
     * {@code INT} can be received via {@link #getIntValue()}.
     */
    public interface ValueEntry {
        /**
         * Returns the value type
         *
         * @return type
         */
        ValueType getType();

        /**
         * Returns the boolean value
         *
         * @return value
         */
        boolean getBooleanValue();

        /**
         * Returns the int value
         *
         * @return value
         */
        int getIntValue();

        /**
         * Returns the double value
         *
         * @return value
         */
        double getDoubleValue();

        /**
         * Returns the string value
         *
         * @return value
         */
        String getStringValue();

        /**
         * Returns the nested map value
         *
         * @return value
         */
        ValueMap getNested();

        /**
         * Returns the key of this entry
         *
         * @return key
         */
        int getKey();
    }

    /**
     * Represents a range of keys
     */
    final class RangeHolder {

        /**
         * Single instance; the private constructor keeps others from creating more. A class nested
         * in an interface is implicitly public and static.
         */
        static final RangeHolder INSTANCE = new RangeHolder();
        /**
         * 0xFFFF is 65535, the largest unsigned 16-bit value. One shared IntRange is returned to
         * every caller of getRange.
         */
        private static final IntRange RANGE = new IntRange(0, 0xFFFF);

        private RangeHolder() {}

        /**
         * Returns the key range, 0 to 65535
         *
         * @return range
         */
        public final IntRange getRange() {
            return RANGE;
        }
    }

}
