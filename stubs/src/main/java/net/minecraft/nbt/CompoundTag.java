// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new Value((byte) 5, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new Value((byte) 6, value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128388_(String key, long[] value) {
        // The array is copied here, whereas Minecraft's long array tag keeps the caller's array,
        // so later writes to that array show up in the tag there but not here.
        tags.put(key, new Value((byte) 12, value.clone()));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new Value((byte) 11, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        byte id = typeOf(tag);
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Value value && value.data instanceof int[] ints && ints.length == 4;
    }

    public UUID m_128342_(String key) {
        // A missing or malformed entry gives a UUID with every bit zero in this stub, whereas
        // Minecraft's lookup throws.
        int[] ints = tags.get(key) instanceof Value value && value.data instanceof int[] array && array.length == 4 ? array : new int[4];
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value value && value.data instanceof Number number ? number : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.m_7916_() : "";
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof Value value && value.data instanceof long[] longs ? longs : new long[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || typeOf(list.get(0)) == type)) {
            return list;
        }
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            Tag value = entry.getValue();
            if (value instanceof CompoundTag compound && tags.get(entry.getKey()) instanceof CompoundTag own) {
                own.m_128391_(compound);
            } else {
                tags.put(entry.getKey(), value.m_6426_());
            }
        }
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /**
     * This text form leaves out Minecraft's SNBT number suffixes such as 1b, 5L, 1.0f and 2.0d and
     * the [I; and [L; array prefixes, and it never quotes keys.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        tags.forEach((key, value) -> builder.append(builder.length() > 1 ? "," : "").append(key).append(':').append(value));
        return builder.append('}').toString();
    }

    static byte typeOf(Tag tag) {
        if (tag instanceof Value value) {
            return value.type;
        }
        if (tag instanceof StringTag) {
            return 8;
        }
        if (tag instanceof ListTag) {
            return 9;
        }
        return 10;
    }

    private static final class Value implements Tag {
        private final byte type;
        private final Object data;

        private Value(byte type, Object data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public Value m_6426_() {
            if (data instanceof int[] ints) {
                return new Value(type, ints.clone());
            }
            return data instanceof long[] longs ? new Value(type, longs.clone()) : this;
        }

        @Override
        public String m_7916_() {
            if (data instanceof int[] ints) {
                return Arrays.toString(ints);
            }
            return data instanceof long[] longs ? Arrays.toString(longs) : String.valueOf(data);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Value value && value.type == type && Arrays.deepEquals(new Object[] {data}, new Object[] {value.data});
        }

        @Override
        public int hashCode() {
            return Arrays.deepHashCode(new Object[] {data});
        }

        @Override
        public String toString() {
            return m_7916_();
        }
    }
}
