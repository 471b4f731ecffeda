package ca.elvitix.iar_core

/**
 * Stand-in for the AR SDK's session manager (the AR SDK is not in the tree): it keeps the user id
 * it is given and reports a created user at once.
 */
class IARManager private constructor() {
    var userId: String? = null
        private set

    fun initialize(license: String, region: ServerRegion) {
    }

    fun setUser(userId: String, register: Boolean) {
        this.userId = userId
    }

    fun createUser(request: UserRequest, onSuccess: (String) -> Unit, onError: (Int, String?) -> Unit) {
        onSuccess(request.userId)
    }

    companion object {
        val sharedInstance = IARManager()
    }
}
