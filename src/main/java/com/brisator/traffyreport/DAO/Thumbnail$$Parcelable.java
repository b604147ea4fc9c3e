/*
 * Wraps a Thumbnail as an Android Parcelable using Parceler's identity scheme. write emits an int
 * key and, the first time it sees an object, its four strings through the bean getters; read
 * mirrors that order through the setters. An IdentityCollection shared across one write or read
 * lets repeated references to the same instance be sent once and restored as one object. Each
 * top-level writeToParcel or createFromParcel starts a fresh collection.
 */
package com.brisator.traffyreport.DAO;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Thumbnail$$Parcelable
    implements Parcelable, ParcelWrapper<Thumbnail>
{

    private Thumbnail thumbnail;
    public final static Parcelable.Creator<Thumbnail$$Parcelable> CREATOR = new Creator<Thumbnail$$Parcelable>() {


        public Thumbnail$$Parcelable createFromParcel(Parcel parcel) {
            return new Thumbnail$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Thumbnail$$Parcelable[] newArray(int size) {
            return new Thumbnail$$Parcelable[size] ;
        }

    }
    ;

    public Thumbnail$$Parcelable(Thumbnail thumbnail$$0) {
        thumbnail = thumbnail$$0;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(thumbnail, parcel, flags, new IdentityCollection());
    }

    public static void write(Thumbnail thumbnail, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(thumbnail);
        // This object was already written in this pass, so only its key goes out, and read returns
        // the same instance for it.
        if (identity!= -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(thumbnail));
            // The order nn, md, sm, lg must match read exactly, since a Parcel carries no field
            // names.
            parcel.writeString(thumbnail.getNn());
            parcel.writeString(thumbnail.getMd());
            parcel.writeString(thumbnail.getSm());
            parcel.writeString(thumbnail.getLg());
        }
    }

    public Thumbnail getParcel() {
        return thumbnail;
    }

    public static Thumbnail read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        } else {
            // Reserving a slot before filling the object lets a nested reference to a half-built
            // instance be caught as a loop instead of being returned.
            int key = identityMap.reserve();
            Thumbnail thumbnail$$1 = new Thumbnail();
            identityMap.put(key, thumbnail$$1);
            thumbnail$$1.setNn(parcel.readString());
            thumbnail$$1.setMd(parcel.readString());
            thumbnail$$1.setSm(parcel.readString());
            thumbnail$$1.setLg(parcel.readString());
            identityMap.put(identity, thumbnail$$1);
            return thumbnail$$1;
        }
    }

}
