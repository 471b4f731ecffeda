package es.dravafen.android.data.model

import pb.c_2

/**
 * Only accessToken carries a c_2 wire-name annotation; user has none.
 */
data class Auth0ResponseModel(

    @c_2("access_token")
    var accessToken: String? = null,

    var user: UserModel? = null


)
