package com.brisator.traffyreport.DAO;

/**
 * Event posted on the Otto bus between the organisation inbox pages: status names the event,
 * badge carries a count as text.
 */
public class OttoData {
    private String status;
    /**
     * badge is text, so a receiver must parse it and handle null or non-numeric values.
     */
    private String badge;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

}
