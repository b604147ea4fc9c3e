/*
 * Lets a ReportPacel travel through an Android Parcel, reading and writing its private fields
 * through InjectionUtil reflection. Its nested OrgParcel and CallApiLocationDao are handed to
 * their own wrappers' static write and read together with the same IdentityCollection, so one
 * parcel holds the whole object graph and each repeated instance is written only once. write and
 * read walk the fields in the same fixed order, and a change to one must be made in the other as
 * well.
 */
package com.brisator.traffyreport.DAO.PacelDao;

import android.os.Parcelable;

import com.brisator.traffyreport.DAO.CallApiLocationDao;
import com.brisator.traffyreport.DAO.CallApiLocationDao$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class ReportPacel$$Parcelable
    implements Parcelable, ParcelWrapper<com.brisator.traffyreport.DAO.PacelDao.ReportPacel>
{

  private com.brisator.traffyreport.DAO.PacelDao.ReportPacel reportPacel$$0;

  public ReportPacel$$Parcelable(com.brisator.traffyreport.DAO.PacelDao.ReportPacel reportPacel$$2) {
    reportPacel$$0 = reportPacel$$2;
  }

  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Each top-level write starts with an empty identity map, shared only by this report and its
    // nested objects.
    write(reportPacel$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.brisator.traffyreport.DAO.PacelDao.ReportPacel reportPacel$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // An object already written is encoded as its identity int alone; a new one gets a key from
    // put followed by all of its fields.
    int identity$$0 = identityMap$$0 .getKey(reportPacel$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(reportPacel$$1));
      // Wire order: nameIconProblemType, nameImage, urlIconProblemType, org, nameLocation,
      // problemType, daoOrg, coords.
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"nameIconProblemType"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"nameImage"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"urlIconProblemType"));
      // The nested org's data is written inline at this position by its own wrapper, using the
      // shared identity map so an org referenced twice takes only an identity int the second time.
      OrgParcel$$Parcelable.write(InjectionUtil.getField(OrgParcel.class, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"org"), parcel$$1, flags$$0, identityMap$$0);
      parcel$$1 .writeString(InjectionUtil.getField(String.class, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"nameLocation"));
      // problemType is a primitive int, so it is written with no null marker.
      parcel$$1 .writeInt(InjectionUtil.getField(Integer.TYPE, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"problemType"));
      CallApiLocationDao$$Parcelable.write(InjectionUtil.getField(CallApiLocationDao.class, com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"daoOrg"), parcel$$1, flags$$0, identityMap$$0);
      // List encoding: -1 for a null list, otherwise its size and then each Double as 1 and the
      // value, or -1 for null; the list [13.7, null] writes 2, 1, 13.7, -1.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<java.lang.Double>>()        , com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"coords") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<java.lang.Double>>()        , com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"coords").size());
        for (java.lang.Double double1$$2 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<java.lang.Double>>()        , com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class,reportPacel$$1,"coords")) {
        if (double1$$2 == null) {
          parcel$$1 .writeInt(-1);
        } else {
          parcel$$1 .writeInt(1);
          parcel$$1 .writeDouble(double1$$2);
        }
        } }
    }
  }

  public int describeContents() {
    return 0;
  }

  public com.brisator.traffyreport.DAO.PacelDao.ReportPacel getParcel() {
    return reportPacel$$0;
  }

  /**
   * An identity already in the map returns the existing instance; otherwise a new report is built
   * and its fields are read in write's order.
   */
  public static com.brisator.traffyreport.DAO.PacelDao.ReportPacel read(android.os.Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$1 .get(identity$$1);
    }
    // The empty report is registered under a reserved key before the nested reads of org and
    // daoOrg, which use the same identity map.
    int key$$0 = identityMap$$1 .reserve();
    com.brisator.traffyreport.DAO.PacelDao.ReportPacel reportPacel$$3 = new com.brisator.traffyreport.DAO.PacelDao.ReportPacel();
    identityMap$$1 .put(key$$0, reportPacel$$3);
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "nameIconProblemType", parcel$$2 .readString());
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "nameImage", parcel$$2 .readString());
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "urlIconProblemType", parcel$$2 .readString());
    // The nested read consumes all of the org's data here, so it must stay between
    // urlIconProblemType and nameLocation.
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "org", OrgParcel$$Parcelable.read(parcel$$2, identityMap$$1));
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "nameLocation", parcel$$2 .readString());
    // Read without a marker, matching the plain writeInt for the primitive field.
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "problemType", parcel$$2 .readInt());
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "daoOrg", CallApiLocationDao$$Parcelable.read(parcel$$2, identityMap$$1));
    int int$$0 = parcel$$2 .readInt();
    java.util.List<java.lang.Double> double1$$3;
    if (int$$0 < 0) {
      double1$$3 = null;
    } else {
      // An ArrayList keeps the written order of the coordinates and accepts null entries.
      double1$$3 = new java.util.ArrayList<java.lang.Double>(int$$0);
      for (int i$$0 = 0; i$$0 < int$$0 ; i$$0++) {
        java.lang.Double double1$$0;
        int int$$1 = parcel$$2 .readInt();
        if (int$$1 < 0) {
          double1$$0 = null;
        } else {
          double1$$0 = parcel$$2 .readDouble();
        }
        double1$$3 .add(double1$$0);
      } }
    InjectionUtil.setField(com.brisator.traffyreport.DAO.PacelDao.ReportPacel.class, reportPacel$$3, "coords", double1$$3);
    // Maps the stream identity to the finished report so later back-references resolve to it.
    identityMap$$1 .put(identity$$1, reportPacel$$3);
    return reportPacel$$3;
  }

  /**
   * Each createFromParcel starts with an empty identity map, matching writeToParcel.
   */
  public static final Parcelable.Creator<com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable> CREATOR = new Parcelable.Creator<com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable>() {


    public com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable(com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable[] newArray(int size) {
      return new com.brisator.traffyreport.DAO.PacelDao.ReportPacel$$Parcelable[size];
    }

  };
}
