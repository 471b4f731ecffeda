package com.microblink.entities.recognizers;

/**
 * Stand-in for BlinkID's RecognizerBundle (the BlinkID library is not served here); only the
 * members the tree calls.
 */
public class RecognizerBundle {
}
