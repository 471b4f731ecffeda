package ca.elvitix.iar_core

/**
 * Stand-in for the AR SDK's user request body (the AR SDK is not in the tree).
 */
class UserRequest(val userId: String)
