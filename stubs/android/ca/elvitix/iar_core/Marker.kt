package ca.elvitix.iar_core

/**
 * Stand-in for the AR SDK's marker (the AR SDK is not in the tree): the fields the screens read.
 */
class Marker(val id: String?, val name: String?, val imageUrl: String?)
