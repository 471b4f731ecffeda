package com.microblink.entities.recognizers;

/**
 * Stand-in for BlinkID's Recognizer (the BlinkID library is not served here); only the members the
 * tree calls.
 */
public abstract class Recognizer<T extends Recognizer.Result> {

    public abstract static class Result {
    }
}
