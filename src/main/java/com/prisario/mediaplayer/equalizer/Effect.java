package com.prisario.mediaplayer.equalizer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * An equalizer effect: id, name, whether it is a built-in preset, and its ten band levels in
 * millibels (31 Hz .. 16 kHz). Ids: 1 the custom (unsaved) effect, 2..23 the presets, 100 and up
 * the effects the user saved.
 */
public class Effect implements Parcelable {
    private int id;
    private String name;
    private boolean preset;
    private final int[] values;

    public Effect(int id, String name, boolean preset, int[] values) {
        this.id = id;
        this.name = name;
        this.preset = preset;
        this.values = Arrays.copyOf(values, 10);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBuiltIn() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public int[] getValues() {
        return values;
    }

    /** A copy of this effect's levels, to be saved under a new name. */
    public Effect getData() {
        return new Effect(id, name, preset, values);
    }

    /** 1 when the equalizer shows ten bands, 0 for five. */
    public int getType() {
        return effect.EqualizerUtils.isTenBands() ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Effect && ((Effect) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(preset ? 1 : 0);
        dest.writeIntArray(values);
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in.readInt(), in.readString(), in.readInt() == 1, in.createIntArray());
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
