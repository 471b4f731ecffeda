package ca.elvitix.iar_core

/**
 * Stand-in for the AR SDK's renderer error (the AR SDK is not in the tree); only named as a type.
 */
class IARError
