package ca.elvitix.surface_sdk

/** Exception thrown when the user canceled. */
class UserCanceled : Exception()
