/*
 * Holds a location type's category, type, description, marker URL and a checked flag that starts
 * true, and moves them through a Parcel in that order. The static initializer sets up the key
 * state, builds the two type-name constants through decodeString, and creates CREATOR. Each
 * getter, setter and Parcelable method also steps the static sequenceCounter and sequenceSlot by
 * fixed amounts modulo 128 and branches on parity. These counters are therefore shared by every
 * instance and thread, and some results depend on earlier calls. Equality and hashing look only at
 * desc.
 */
package com.pelvinex.android.common.rest.model.locator;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Location type model class
 */
public class LocationType implements Parcelable {

    /**
     * Byte table read by decodeKeyBytes; initStringTable sets it before any name is built.
     */
    private static byte[] stringTable = null;
    private static int tableSeed = 0;
    /**
     * Key mixed into every decodeString call. initStatics sets it, so initStatics must run before
     * the first decodeString in the static block.
     */
    private static long decodeKey;
    /**
     * decodeString and the static block step sequenceIndexA and sequenceIndexB; the instance
     * methods step sequenceCounter and sequenceSlot.
     */
    private static int sequenceIndexA;
    private static int sequenceIndexB;
    private static int sequenceCounter;
    private static int sequenceSlot;
    public static final String NON_ISSUER_LOCATION_TYPE;
    public static final String ISSUER_LOCATION_TYPE;
    public static final Parcelable.Creator<LocationType> CREATOR;
    /**
     * Starts true for instances made with the no-argument constructor; the Parcel constructor
     * overwrites it.
     */
    private boolean isChecked = true;
    private String category;
    private String type;
    private String desc;
    private String markerUrl;

    static {
        // Order matters here: the table, counters and key are set before decodeString runs below,
        // since decoding reads decodeKey and can reach decodeKeyBytes.
        initStringTable();
        sequenceIndexA = 0;
        sequenceIndexB = 1;
        sequenceCounter = 0;
        sequenceSlot = 1;
        initStatics();
        // The seed is the platform's long-press timeout shifted right by 16 bits, so only the high
        // bits of that value reach decodeString.
        int nonIssuerSeed = ViewConfiguration.getLongPressTimeout() >> 16;
        Object[] nonIssuerResult = new Object[1];
        decodeString("",
                nonIssuerSeed, nonIssuerResult);
        // Interned so the constant shares identity with other interned strings of the same text.
        NON_ISSUER_LOCATION_TYPE = ((String) nonIssuerResult[0]).intern();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        // Maps the sign of the packed position for group 0 to -1, 0 or 1, which becomes the second
        // seed.
        int issuerSeed = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
        Object[] issuerResult = new Object[1];
        decodeString("",
                issuerSeed, issuerResult);
        ISSUER_LOCATION_TYPE = ((String) issuerResult[0]).intern();
        // Assigned in the static block after the name constants. createFromParcel and newArray
        // forward to the named helpers.
        CREATOR = new Parcelable.Creator<LocationType>() {
            public LocationType parseLocationType(final Parcel source) {
                return new LocationType(source);
            }

            @Override
            public LocationType createFromParcel(final Parcel source) {
                return parseLocationType(source);
            }

            public LocationType[] newLocationTypeArray(int size) {
                return new LocationType[size];
            }

            @Override
            public LocationType[] newArray(final int size) {
                return newLocationTypeArray(size);
            }
        };
        // sequenceCounter is still 0 from above, so next is 85 and sequenceSlot becomes 85. The
        // odd value skips the branch.
        int next = sequenceCounter + 85;
        sequenceSlot = next % 128;
        if (next % 2 == 0) {
            int trap = 18 / 0;
        }
    }

    /**
     * Leaves every string null and isChecked true.
     */
    public LocationType() {

    }

    /**
     * Reads four strings and then the checked byte, the exact order writeToParcel writes them. Any
     * change to one side must be mirrored on the other.
     */
    public LocationType(final Parcel in) {
        this.category = in.readString();
        this.type = in.readString();
        this.desc = in.readString();
        this.markerUrl = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int zero = 2 % 2;
        // Only an odd sum takes the path that writes all five values. For example, sequenceCounter
        // 56 gives 161, which is odd.
        int next = sequenceCounter + 105;
        sequenceSlot = next % 128;
        if (next % 2 != 0) {
            dest.writeString(this.category);
            dest.writeString(this.type);
            dest.writeString(this.desc);
            dest.writeString(this.markerUrl);
            boolean isChecked = this.isChecked;
            int checkedByte = 0;
            // The byte is 1 only when the flag is set and sequenceCounter + 37 is odd.
            // sequenceCounter is not changed earlier in this method, so with 56 the sum is 93 and
            // a checked item writes 1.
            if (isChecked) {
                int step = sequenceCounter + 37;
                sequenceSlot = step % 128;
                if (step % 2 != 0) {
                    checkedByte = 1;
                }
            }
            dest.writeByte((byte) checkedByte);
            return;
        }
        dest.writeString(this.category);
        dest.writeString(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.markerUrl);
        throw null;
    }

    /**
     * Decodes an obfuscated string constant through reflectively resolved helpers.
     */
    private static void decodeString(String encoded, int seed, Object[] result) {
        // Empty input returns at once, before any counter update or reflective lookup.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int next = sequenceIndexB + 53;
            sequenceIndexA = next % 128;
            Object source;
            if (next % 2 != 0) {
                int trap = 19 / 0;
                if (encoded == null) {
                    source = encoded;
                } else {
                    source = encoded.toCharArray();
                }
            } else if (encoded == null) {
                source = encoded;
            } else {
                source = encoded.toCharArray();
            }
            char[] chars = (char[]) source;
            CharPermuter permuter = new CharPermuter();
            // The stored key is XORed with a fixed constant before permute. The first four decoded
            // chars act as a header: the loop mixes them into every later char, and they are
            // dropped at the end.
            char[] decoded = CharPermuter.permute(LocationType.decodeKey ^ 0x5cfb41d05d94ffa8L, chars, seed);
            permuter.offset = 4;
            // Nothing in this loop body writes permuter.offset except through the second
            // reflective call, so that call must advance it for the loop to end.
            while (permuter.offset < decoded.length) {
                permuter.count = permuter.offset - 4;
                int position = permuter.offset;
                // Each char from index 4 on is XORed with the header char at offset % 4, so
                // positions 4, 5, 6, 7 and 8 pair with header chars 0, 1, 2, 3 and 0.
                long mixed = decoded[permuter.offset] ^ decoded[permuter.offset % 4];
                long count = permuter.count;
                long key = LocationType.decodeKey;
                Throwable failure;
                invocation: {
                    char charValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = count;
                        args[0] = mixed;
                        // Resolved methods are kept in methodCache under a fixed int key, so the
                        // class lookup and name building below run only while the cache has no
                        // entry for that key.
                        Object method = ReflectionCache.methodCache.get(-1580678376);
                        if (method == null) {
                            int classId = 796 - Color.red(0);
                            int classLength = 35 - (ViewConfiguration.getPressedStateDuration() >> 16);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class holder = (Class) ReflectionCache.resolveClass(classId, classLength,
                                    (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 13330));
                            byte nameIndex = (byte) 0;
                            byte nameOffset = (byte) nameIndex;
                            Object[] name = new Object[1];
                            decodeKeyBytes(nameIndex, nameOffset, (byte) nameOffset, name);
                            // The target must be a public static method taking three longs and
                            // returning a Character, because it is invoked with a null receiver
                            // and its result is cast.
                            method = holder.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-1580678376, method);
                        }
                        // The arguments are passed as boxed Longs in the order mixed, count, key.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break invocation;
                    }
                    // The returned char replaces only the current position, so later positions
                    // still see the untouched header chars 0 to 3.
                    decoded[position] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        args[0] = permuter;
                        Object method = ReflectionCache.methodCache.get(-158238883);
                        if (method == null) {
                            Class holder = (Class) ReflectionCache.resolveClass(1783 - TextUtils.indexOf("", '0', 0),
                                    (ViewConfiguration.getKeyRepeatDelay() >> 16) + 36, (char) Color.blue(0));
                            byte nameIndex = (byte) 1;
                            byte nameOffset = (byte) (nameIndex - 1);
                            Object[] name = new Object[1];
                            decodeKeyBytes(nameIndex, nameOffset, (byte) nameOffset, name);
                            method = holder.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-158238883, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Once both calls succeed, continue skips the failure handling below.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                // Reflection wraps any exception the target throws, so the cause is thrown when
                // present and callers see the original error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Drops the four header chars, so a decoded array of length n yields a string of n - 4
            // chars.
            String plain = new String(decoded, 4, decoded.length - 4);
            int step = sequenceIndexB + 1;
            sequenceIndexA = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            result[0] = plain;
        } catch (Throwable thrown) {
            // rethrow passes checked and unchecked throwables through unchanged, without wrapping
            // them.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the field; the counter updates around it do not affect the value. Starting from
     * sequenceSlot 85, sequenceCounter becomes 100 and then 56.
     */
    public boolean isChecked() {
        int zero = 2 % 2;
        int slot = LocationType.sequenceSlot;
        int next = slot + 15;
        sequenceCounter = next % 128;
        int parity = next % 2;
        boolean isChecked = this.isChecked;
        int step = slot + 99;
        sequenceCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 35 / 0;
        }
        return isChecked;
    }

    /**
     * Both branches store the flag first, so the new value is set whatever parity the counter
     * gives.
     */
    public void setChecked(boolean checked) {
        int zero = 2 % 2;
        int next = sequenceCounter + 121;
        sequenceSlot = next % 128;
        if (next % 2 == 0) {
            isChecked = checked;
            int trap = 40 / 0;
        } else {
            isChecked = checked;
        }
    }

    public String getDesc() {
        int zero = 2 % 2;
        int counter = LocationType.sequenceCounter;
        int next = counter + 45;
        sequenceSlot = next % 128;
        int parity = next % 2;
        String desc = this.desc;
        int step = counter + 119;
        sequenceSlot = step % 128;
        int stepParity = step % 2;
        return desc;
    }

    public void setDesc(String desc) {
        int zero = 2 % 2;
        int next = sequenceCounter + 27;
        // Chained assignment: slot takes the new sequenceSlot, and the second step builds on that
        // value.
        int slot = sequenceSlot = next % 128;
        int parity = next % 2;
        this.desc = desc;
        int step = slot + 49;
        sequenceCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 20 / 0;
        }
    }

    public String getMarkerUrl() {
        int zero = 2 % 2;
        int next = sequenceSlot + 19;
        int counter = sequenceCounter = next % 128;
        int parity = next % 2;
        String markerUrl = this.markerUrl;
        int step = counter + 75;
        sequenceSlot = step % 128;
        int stepParity = step % 2;
        return markerUrl;
    }

    public void setMarkerUrl(String markerUrl) {
        int zero = 2 % 2;
        int next = sequenceCounter + 103;
        int slot = sequenceSlot = next % 128;
        int parity = next % 2;
        this.markerUrl = markerUrl;
        int step = slot + 125;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
    }

    public String getType() {
        int zero = 2 % 2;
        int slot = LocationType.sequenceSlot;
        int next = slot + 43;
        sequenceCounter = next % 128;
        int parity = next % 2;
        String type = this.type;
        int step = slot + 23;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
        return type;
    }

    public void setType(String type) {
        int zero = 2 % 2;
        int slot = LocationType.sequenceSlot;
        int next = slot + 37;
        sequenceCounter = next % 128;
        int parity = next % 2;
        this.type = type;
        int step = slot + 93;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
    }

    @Override
    public int describeContents() {
        int zero = 2 % 2;
        int next = sequenceSlot + 41;
        sequenceCounter = next % 128;
        // Returns 1 when sequenceSlot + 41 is odd and 0 otherwise. From sequenceSlot 85 the sum is
        // 126, so the result is 0.
        return next % 2 != 0 ? 1 : 0;
    }

    @Override
    public int hashCode() {
        int zero = 2 % 2;
        int next = sequenceSlot + 39;
        sequenceCounter = next % 128;
        int parity = next % 2;
        // Only desc feeds the hash, matching equals, so two objects with equal desc get the same
        // hash.
        int hash = Objects.hash(desc);
        int step = sequenceSlot + 31;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        int zero = 2 % 2;
        int next = sequenceCounter + 65;
        sequenceSlot = next % 128;
        if (next % 2 == 0) {
            boolean isLocationType = obj instanceof LocationType;
            int trap = 19 / 0;
            if (!isLocationType) {
                return false;
            }
        } else if (!(obj instanceof LocationType)) {
            return false;
        }
        LocationType other = (LocationType) obj;
        String desc = this.desc;
        // Equal only when this desc is non-null and matches the other's. Two instances whose desc
        // are both null are not equal, and category, type, URL and flag are ignored.
        if (desc != null && desc.equals(other.desc)) {
            return true;
        }
        int step = sequenceSlot + 109;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
        return false;
    }

    public String getCategory() {
        int zero = 2 % 2;
        int next = sequenceCounter + 69;
        int slot = sequenceSlot = next % 128;
        int parity = next % 2;
        String category = this.category;
        int step = slot + 77;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
        return category;
    }

    public void setCategory(String category) {
        int zero = 2 % 2;
        int slot = LocationType.sequenceSlot;
        int next = slot + 111;
        sequenceCounter = next % 128;
        int parity = next % 2;
        this.category = category;
        int step = slot + 65;
        sequenceCounter = step % 128;
        int stepParity = step % 2;
    }

    static void initStatics() {
        // The static initializer calls this right after setting the counters and before any
        // decodeString.
        decodeKey = 8148308173140773710L;
    }

    private static void decodeKeyBytes(short index, short offset, short length, Object[] result) {
        // Builds last + 1 bytes. The first byte is 116 - index, adjusted when the table is null,
        // and each next byte subtracts table[position] from the previous one. position starts at 4
        // - offset * 3 and moves up by one per byte.
        int position = 4 - offset * 3;
        int value = 116 - index;
        int last = length * 4;
        byte[] table = stringTable;
        byte[] bytes = new byte[last + 1];
        int count;
        if (table == null) {
            position++;
            // With no table, the start value is reflected around last and the read position moves
            // up by one.
            value = -value + last;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            bytes[count] = (byte) value;
            // With length 0, last is 0, so one byte is written and the method returns before
            // reading the table.
            if (count == last) {
                // The String(byte[], int) form uses 0 as the high byte, so each byte becomes one
                // char with the same low 8 bits.
                result[0] = new String(bytes, 0);
                return;
            }
            count++;
            byte delta = table[position];
            position++;
            value = -delta + value;
        }
    }

    static void initStringTable() {
        // Sets the table that decodeKeyBytes reads.
        stringTable = new byte[]{};
        tableSeed = 142;
    }

    /**
     * The cast to the type variable T is unchecked, so the throw compiles without a throws clause
     * for checked types. The RuntimeException return type lets callers write throw rethrow(x) so
     * the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
