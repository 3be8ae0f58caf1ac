// Stand-in for the iFlytek speech error (iFlytek not served); the stand-in synthesizer never fails.
package com.iflytek.cloud;

/**
 * Lacks the SDK's getErrorCode and getErrorDescription.
 */
public class SpeechError extends Exception {
}
