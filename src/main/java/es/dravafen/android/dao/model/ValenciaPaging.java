/*
 * Holds one paging record (a status, an id, and the previous and next page offsets) with table and
 * column name constants for storing it; the id column reuses the BaseColumns id name. Callers test
 * hasNext or hasPrevious, or use the offset getters, which turn a null or empty link into "".
 */
package es.dravafen.android.dao.model;

import android.provider.BaseColumns;

public class ValenciaPaging {

    public static final String TABLE_NAME = "paging";
    public static final String TABLE_STATUS = "status";
    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String TABLE_PREVIOUS = "previous";
    public static final String TABLE_NEXT = "next";

    private static final String OBJ_TAG = "Paging";

    /**
     * Starts as an empty string, while the other fields stay null until set.
     */
    private String id = "";
    private String status;
    private String previous;
    private String next;

    public String getId() {
        return id;
    }

    public String getNext() {
        return next;
    }

    public String getNextPageOffset() {

        if (hasNext()) {
            return (next);
        } else
            return "";
    }

    public String getPrevious() {
        return previous;
    }

    public String getPreviousPageOffset() {

        if (hasPrevious()) {
            return (previous);
        } else
            return "";
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only for a non-null, non-empty link, so an empty string counts as no next page.
     */
    public boolean hasNext() {
        return (next != null && !next.isEmpty());
    }

    public boolean hasPrevious() {
        return (previous != null && !previous.isEmpty());
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Paging{" +
                "previous='" + previous + '\'' +
                ", next='" + next + '\'' +
                "}";
    }
}
