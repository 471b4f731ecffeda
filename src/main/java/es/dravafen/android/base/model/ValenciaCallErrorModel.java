/*
 * Models an error response whose "error" JSON object Gson maps into a nested ValenciaErrorModel,
 * and reports whether that nested error's code means maintenance mode. It is Parcelable so it can
 * move between Android components. writeToParcel and the Parcel constructor must keep the same
 * order: the parent's fields first, then the nested error.
 */
package es.dravafen.android.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import cr.legend.base.framework.error.ResponseError;

public class ValenciaCallErrorModel extends ResponseError {

    /**
     * This is the only code treated as maintenance. Any other code, or no nested error at all,
     * gives false.
     */
    private static final int ERROR_CODE_MAINTENANCE = 100666;

    @SerializedName("error")
    ValenciaErrorModel apiError;

    public ValenciaErrorModel getApiError() {
        return apiError;
    }

    public boolean isMaintenanceModeError() {
        // Checks for null first, so a response without an "error" object gives false instead of
        // throwing.
        return (apiError != null && apiError.getCode() == ERROR_CODE_MAINTENANCE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.apiError, flags);
    }

    public ValenciaCallErrorModel() {
    }

    protected ValenciaCallErrorModel(Parcel in) {
        super(in);
        // Uses ValenciaErrorModel's class loader so that the nested object's CREATOR can be
        // resolved when it is read back.
        this.apiError = in.readParcelable(ValenciaErrorModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ValenciaCallErrorModel> CREATOR = new Parcelable.Creator<ValenciaCallErrorModel>() {
        @Override
        public ValenciaCallErrorModel createFromParcel(Parcel source) {
            return new ValenciaCallErrorModel(source);
        }

        @Override
        public ValenciaCallErrorModel[] newArray(int size) {
            return new ValenciaCallErrorModel[size];
        }
    };
}
