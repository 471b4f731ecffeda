package ca.elvitix.iar_core

/**
 * Stand-in for the AR SDK's server region (the AR SDK is not in the tree).
 */
enum class ServerRegion { EU }
