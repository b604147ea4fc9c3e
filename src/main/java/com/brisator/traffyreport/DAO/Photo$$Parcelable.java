/*
 * Writes a Photo into an Android Parcel and rebuilds it field by field in a fixed order. write and
 * read must keep exactly the same sequence: note, thumbnail, score, viewed, photo, id, updated-on,
 * user, ppoi, fondue user, status. Reordering either method alone would misread every later field.
 * An IdentityCollection passed through all nested write and read calls gives each object an
 * integer key, so an object met twice is written once and later referred to by key. Each top-level
 * pass starts with a fresh collection.
 */
package com.brisator.traffyreport.DAO;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Photo$$Parcelable
    implements Parcelable, ParcelWrapper<com.brisator.traffyreport.DAO.Photo>
{

    private com.brisator.traffyreport.DAO.Photo photo$$0;
    /**
     * Android looks up this static CREATOR field by name when it unparcels, so it must stay public
     * and static.
     */
    public final static Photo$$Parcelable.Creator CREATOR = new Photo$$Parcelable.Creator();

    public Photo$$Parcelable(com.brisator.traffyreport.DAO.Photo photo) {
        photo$$0 = photo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(photo$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.brisator.traffyreport.DAO.Photo photo, Parcel p, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(photo);
        // An object already written in this pass is sent as its key alone, so shared references
        // are not written twice.
        if (identity != -1) {
            p.writeInt(identity);
        } else {
            int key = identityMap.put(photo);
            p.writeInt(key);
            p.writeString(photo.getNote());
            Thumbnail$$Parcelable.write(photo.getThumbnail(), p, flags, identityMap);
            ScoreGami$$Parcelable.write(photo.getGamiScore(), p, flags, identityMap);
            // A nullable Integer is written as -1 for null, or as 1 followed by the value. For
            // example, viewed = 5 writes 1 then 5. read mirrors this by treating a negative marker
            // as null.
            if (photo.getViewed() == null) {
                p.writeInt(-1);
            } else {
                p.writeInt(1);
                p.writeInt(photo.getViewed());
            }
            p.writeString(photo.getPhoto());
            if (photo.getId() == null) {
                p.writeInt(-1);
            } else {
                p.writeInt(1);
                p.writeInt(photo.getId());
            }
            p.writeString(photo.getUpdatedOn());
            User$$Parcelable.write(photo.getUser(), p, flags, identityMap);
            p.writeString(photo.getPpoi());
            FondueUser$$Parcelable.write(photo.getGetUserFondue(), p, flags, identityMap);
            p.writeString(photo.getStatus());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.brisator.traffyreport.DAO.Photo getParcel() {
        return photo$$0;
    }

    public static com.brisator.traffyreport.DAO.Photo read(Parcel p, org.parceler.IdentityCollection identityMap) {
        int identity = p.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is only reserved has no finished object yet, so the code throws rather
            // than return an unfinished instance.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }
        // The code reserves a key and stores the new Photo before reading its fields, so nested
        // reads that refer back to this photo resolve to the same instance.
        int key = identityMap.reserve();
        Photo photo =
            new com.brisator.traffyreport.DAO.Photo();
        identityMap.put(key, photo);
        photo.setNote(p.readString());
        photo.setThumbnail(Thumbnail$$Parcelable.read(p, identityMap));
        photo.setGamiScore(ScoreGami$$Parcelable.read(p, identityMap));
        int int0 = p.readInt();
        photo.setViewed((int0 < 0 ? null : p.readInt()));
        photo.setPhoto(p.readString());
        int int1 = p.readInt();
        photo.setId((int1 < 0 ? null : p.readInt()));
        photo.setUpdatedOn(p.readString());
        photo.setUser(User$$Parcelable.read(p, identityMap));
        photo.setPpoi(p.readString());
        photo.setGetUserFondue(FondueUser$$Parcelable.read(p, identityMap));
        photo.setStatus(p.readString());
        // The photo is also registered under the identity number read from the parcel, so later
        // references that use that number find it.
        identityMap.put(identity, photo);
        return photo;
    }

    public static class Creator
        implements android.os.Parcelable.Creator<Photo$$Parcelable>
    {


        @Override
        public Photo$$Parcelable createFromParcel(Parcel p) {
            // Each unparcel starts a fresh identity map, matching writeToParcel, which also starts
            // a new one.
            return new Photo$$Parcelable(read(p, new org.parceler.IdentityCollection()));
        }

        @Override
        public Photo$$Parcelable[] newArray(int size) {
            return new Photo$$Parcelable[size] ;
        }

    }

}
