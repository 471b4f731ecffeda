/*
 * Gson-mapped response that holds the token read from the JSON key access_token, plus a user.
 */
package es.dravafen.android.dao.model

import com.google.gson.annotations.SerializedName

data class Auth0ResponseModel(@SerializedName("access_token")
                              var accessToken : String? = null,
                              var user : UserModel? = null
)
