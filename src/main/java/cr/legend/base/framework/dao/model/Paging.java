/*
 * Paging data read from JSON, where "pages" and "total" map to the page and item counts through
 * Gson's SerializedName. next and previous are link strings. getNextPageOffset extracts the offset
 * query parameter from next so the caller can request the following page.
 */
package cr.legend.base.framework.dao.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class Paging {

    private static final String OBJ_TAG = "Paging";
    private static final String OFFSET = "offset";

    private String previous;
    private String next;

    @SerializedName("pages")
    private int totalPages;

    @SerializedName("total")
    private int totalItems;

    public String getNext() {
        return next;
    }

    /**
     * Returns "" when there is no next link. It returns null when next has no offset parameter.
     * For example, a next ending in "?offset=20&limit=10" yields "20".
     */
    public String getNextPageOffset() {
        String result = "";
        if (this.hasNext()) {
            new StringBuilder()
                    .append("Paging next: ")
                    .append(this.getNext());

            Uri uri = Uri.parse(this.getNext());
            result = uri.getQueryParameter(OFFSET);

            new StringBuilder()
                    .append("Paging offset: ")
                    .append(result);
        }

        return result;
    }

    public String getPrevious() {
        return previous;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean hasNext() {
        // An empty string counts as no link, just like null.
        return next != null && !next.isEmpty();
    }

    public boolean hasPrevious() {
        return previous != null && !previous.isEmpty();
    }

    @Override
    public String toString() {
        return "Paging{" +
                "previous='" + previous + '\'' +
                ", next='" + next + '\'' +
                ", totalPages=" + totalPages +
                ", totalItems=" + totalItems +
                '}';
    }
}
