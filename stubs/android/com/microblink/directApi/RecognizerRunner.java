package com.microblink.directApi;

/**
 * Stand-in for BlinkID's direct-API RecognizerRunner (the BlinkID library is not served here);
 * only the members the tree calls.
 */
public class RecognizerRunner {
}
