/*
 * The same identity-based Parcelable wrapper as for Thumbnail, but for Thumbnail__, which is
 * field-serialized, so every value is read and written through InjectionUtil reflection on the
 * private fields nn, md, sm and lg. write sends an int key, then the four strings for an instance
 * it has not seen before; read consumes them in the same order into a new object. A fresh
 * IdentityCollection per writeToParcel or createFromParcel limits sharing to one call.
 */
package com.brisator.traffyreport.DAO;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Thumbnail__$$Parcelable
    implements Parcelable, ParcelWrapper<Thumbnail__>
{

    private Thumbnail__ thumbnail__;
    public final static Parcelable.Creator<Thumbnail__$$Parcelable> CREATOR = new Creator<Thumbnail__$$Parcelable>() {


        public Thumbnail__$$Parcelable createFromParcel(Parcel parcel) {
            return new Thumbnail__$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Thumbnail__$$Parcelable[] newArray(int size) {
            return new Thumbnail__$$Parcelable[size] ;
        }

    }
    ;

    public Thumbnail__$$Parcelable(Thumbnail__ thumbnail__$$0) {
        thumbnail__ = thumbnail__$$0;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(thumbnail__, parcel, flags, new IdentityCollection());
    }

    public static void write(Thumbnail__ thumbnail__, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(thumbnail__);
        if (identity!= -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(thumbnail__));
            // The field names are plain strings checked only at runtime, so renaming a field in
            // Thumbnail__ still compiles but breaks here.
            parcel.writeString(InjectionUtil.getField(java.lang.String.class, Thumbnail__.class, thumbnail__, "nn"));
            parcel.writeString(InjectionUtil.getField(java.lang.String.class, Thumbnail__.class, thumbnail__, "md"));
            parcel.writeString(InjectionUtil.getField(java.lang.String.class, Thumbnail__.class, thumbnail__, "sm"));
            parcel.writeString(InjectionUtil.getField(java.lang.String.class, Thumbnail__.class, thumbnail__, "lg"));
        }
    }

    public Thumbnail__ getParcel() {
        return thumbnail__;
    }

    public static Thumbnail__ read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the instance already built. A reserved key means that instance is
        // still being filled, and the read throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            int key = identityMap.reserve();
            Thumbnail__ thumbnail__$$1 = new Thumbnail__();
            // The object is registered under the reserved key before its fields are read, then
            // again under the stream key at the end, so later references in this read resolve to
            // this object.
            identityMap.put(key, thumbnail__$$1);
            InjectionUtil.setField(Thumbnail__.class, thumbnail__$$1, "nn", parcel.readString());
            InjectionUtil.setField(Thumbnail__.class, thumbnail__$$1, "md", parcel.readString());
            InjectionUtil.setField(Thumbnail__.class, thumbnail__$$1, "sm", parcel.readString());
            InjectionUtil.setField(Thumbnail__.class, thumbnail__$$1, "lg", parcel.readString());
            identityMap.put(identity, thumbnail__$$1);
            return thumbnail__$$1;
        }
    }

}
