/*
 * Lets a MsgChangeOrgParcel travel through an Android Parcel by reading and writing each of its
 * private fields through InjectionUtil reflection. writeToParcel and CREATOR.createFromParcel each
 * start an empty IdentityCollection and pass it to the static write and read, which other wrappers
 * can also call with a collection they share. write emits an identity int and, for an object not
 * seen before, the fields in a fixed order, and read consumes them in exactly that order, so the
 * two methods must always change together. Nullable values use -1 as a null marker.
 */
package com.brisator.traffyreport.DAO.PacelDao;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class MsgChangeOrgParcel$$Parcelable
    implements Parcelable, ParcelWrapper<com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel>
{

  /**
   * Instance being wrapped; getParcel returns this same reference.
   */
  private com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel msgChangeOrgParcel$$0;

  public MsgChangeOrgParcel$$Parcelable(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel msgChangeOrgParcel$$2) {
    msgChangeOrgParcel$$0 = msgChangeOrgParcel$$2;
  }

  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // A new identity map per top-level write means shared references are only detected within this
    // one call.
    write(msgChangeOrgParcel$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel msgChangeOrgParcel$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an object not yet written; an already written object is encoded as its
    // identity int alone, and read turns that back into the same instance.
    int identity$$0 = identityMap$$0 .getKey(msgChangeOrgParcel$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put registers the object and returns its new key, which goes out before the fields so read
      // can map it.
      parcel$$1 .writeInt(identityMap$$0 .put(msgChangeOrgParcel$$1));
      // Field order here is the wire format: orgRequestName, typeAccept, orgAcceptId, msgId,
      // orgPhoto, orgAcceptName, user, orgId, memberRole, orgRequestId.
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgRequestName"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "typeAccept"));
      // Boxed Integer encoding: -1 for null, otherwise 1 then the value, so orgAcceptId 42 becomes
      // the ints 1, 42 and null becomes just -1.
      if (InjectionUtil.getField(Integer.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgAcceptId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(InjectionUtil.getField(Integer.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgAcceptId"));
      }
      if (InjectionUtil.getField(Integer.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "msgId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(InjectionUtil.getField(Integer.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "msgId"));
      }
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgPhoto"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgAcceptName"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "user"));
      // Set encoding: -1 for a null set, otherwise its size followed by each element in the marker
      // form above, in the set's iteration order; the set {3, null} writes 2, then 1, 3 and -1 in
      // whatever order the HashSet yields them.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.HashSet<java.lang.Integer>>()
      , com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.HashSet<java.lang.Integer>>()
        , com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgId").size());
        for (java.lang.Integer integer$$2 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.HashSet<java.lang.Integer>>()
        , com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgId")) {
          if (integer$$2 == null) {
            parcel$$1 .writeInt(-1);
          } else {
            parcel$$1 .writeInt(1);
            parcel$$1 .writeInt(integer$$2);
          }
        }
      }
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "memberRole"));
      if (InjectionUtil.getField(Integer.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgRequestId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(InjectionUtil.getField(Integer.class, com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$1, "orgRequestId"));
      }
    }
  }

  /**
   * Returns 0, reporting no special objects such as file descriptors in the written data.
   */
  public int describeContents() {
    return 0;
  }

  public com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel getParcel() {
    return msgChangeOrgParcel$$0;
  }

  /**
   * Reads the identity int first; an identity already in the map returns the existing instance
   * instead of reading any fields, mirroring the short form that write emits for repeated objects.
   */
  public static com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved key belongs to an instance still being built, so handing it out would give a
      // half-filled object; the read stops with an exception instead.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$1 .get(identity$$1);
    }
    // The empty instance is created with the no-arg constructor and registered under a reserved
    // key before any field is read, so fields are filled in afterwards through reflection.
    int key$$0 = identityMap$$1 .reserve();
    com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel msgChangeOrgParcel$$3 = new com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel();
    identityMap$$1 .put(key$$0, msgChangeOrgParcel$$3);
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "orgRequestName", parcel$$2 .readString());
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "typeAccept", parcel$$2 .readString());
    // Any negative marker means null; otherwise the next int is the value, matching the -1 or 1
    // that write emits.
    int int$$0 = parcel$$2 .readInt();
    java.lang.Integer integer$$0;
    if (int$$0 < 0) {
      integer$$0 = null;
    } else {
      integer$$0 = parcel$$2 .readInt();
    }
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "orgAcceptId", integer$$0);
    int int$$1 = parcel$$2 .readInt();
    java.lang.Integer integer$$1;
    if (int$$1 < 0) {
      integer$$1 = null;
    } else {
      integer$$1 = parcel$$2 .readInt();
    }
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "msgId", integer$$1);
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "orgPhoto", parcel$$2 .readString());
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "orgAcceptName", parcel$$2 .readString());
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "user", parcel$$2 .readString());
    int int$$2 = parcel$$2 .readInt();
    java.util.HashSet<java.lang.Integer> integer$$4;
    if (int$$2 < 0) {
      integer$$4 = null;
    } else {
      // The HashSet is sized from the written count, and each element is read as its own marker
      // and value pair; a null element is added as null.
      integer$$4 = new java.util.HashSet<java.lang.Integer>(int$$2);
      for (int i$$0 = 0; i$$0 < int$$2 ; i$$0++) {
        java.lang.Integer integer$$3;
        int int$$3 = parcel$$2 .readInt();
        if (int$$3 < 0) {
          integer$$3 = null;
        } else {
          integer$$3 = parcel$$2 .readInt();
        }
        integer$$4 .add(integer$$3);
      }
    }
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "orgId", integer$$4);
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "memberRole", parcel$$2 .readString());
    int int$$4 = parcel$$2 .readInt();
    java.lang.Integer integer$$6;
    if (int$$4 < 0) {
      integer$$6 = null;
    } else {
      integer$$6 = parcel$$2 .readInt();
    }
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel.class, msgChangeOrgParcel$$3, "orgRequestId", integer$$6);
    // Maps the identity read from the stream to the finished instance, so a later reference
    // carrying the same identity int takes the early return above.
    identityMap$$1 .put(identity$$1, msgChangeOrgParcel$$3);
    return msgChangeOrgParcel$$3;
  }

  /**
   * Android calls this to rebuild the wrapper, and each createFromParcel starts with an empty
   * identity map just as writeToParcel does.
   */
  public static final Parcelable.Creator<com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel$$Parcelable> CREATOR = new Parcelable.Creator<com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel$$Parcelable>() {


    public com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    public com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel$$Parcelable[] newArray(int size) {
      return new com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel$$Parcelable[size];
    }

  };
}
