package ca.elvitix.surface_sdk.arcore

import android.view.View
import android.view.animation.Animation

/**
 * Stand-in for the AR SDK's hand-motion hint animation (the AR SDK is not in the tree): an
 * animation that moves nothing.
 */
class HandMotionAnimation(view: View) : Animation()
