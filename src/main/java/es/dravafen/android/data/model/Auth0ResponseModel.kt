package es.dravafen.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only accessToken carries a SerializedName wire-name annotation; user has none.
 */
data class Auth0ResponseModel(

    @SerializedName("access_token")
    var accessToken: String? = null,

    var user: UserModel? = null


)
