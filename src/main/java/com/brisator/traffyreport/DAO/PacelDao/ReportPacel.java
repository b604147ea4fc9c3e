/*
 * Report data holder that combines strings for names and an icon URL, a nested OrgParcel, a
 * CallApiLocationDao, an int problem type and a list of Double coordinates, each with a getter and
 * setter. ReportPacel$$Parcelable copies these fields by name through reflection, so renaming or
 * retyping a field requires matching changes to that wrapper.
 */
package com.brisator.traffyreport.DAO.PacelDao;

import com.brisator.traffyreport.DAO.CallApiLocationDao;

import java.util.List;

import org.parceler.Parcel;

/**
 * Instances are created through the no-arg constructor during reading, so one must remain
 * available.
 */
@Parcel
public class ReportPacel {
    private String nameIconProblemType;
    private String nameImage;
    private String urlIconProblemType;
    private OrgParcel org;
    private String nameLocation;
    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike the other fields.
     */
    private int problemType;
    private CallApiLocationDao daoOrg;
    /**
     * The getter and setter pass the list reference itself, and the parcel format keeps both its
     * order and any null entries.
     */
    private List<Double> coords;

    public String getNameImage() {
        return nameImage;
    }

    public void setNameImage(String nameImage) {
        this.nameImage = nameImage;
    }

    public CallApiLocationDao getDaoOrg() {
        return daoOrg;
    }

    public void setDaoOrg(CallApiLocationDao daoOrg) {
        this.daoOrg = daoOrg;
    }

    public String getUrlIconProblemType() {
        return urlIconProblemType;
    }

    public void setUrlIconProblemType(String urlIconProblemType) {
        this.urlIconProblemType = urlIconProblemType;
    }

    public String getNameIconProblemType() {
        return nameIconProblemType;
    }

    public void setNameIconProblemType(String nameIconProblemType) {
        this.nameIconProblemType = nameIconProblemType;
    }

    public OrgParcel getOrg() {
        return org;
    }

    public void setOrg(OrgParcel org) {
        this.org = org;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public List<Double> getCoords() {
        return coords;
    }

    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    public String getNameLocation() {
        return nameLocation;
    }

    public void setNameLocation(String nameLocation) {
        this.nameLocation = nameLocation;
    }
}
