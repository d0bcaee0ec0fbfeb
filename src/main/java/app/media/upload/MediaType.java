/*
 * Integer codes the upload classes compare against to tell images, audio and text apart, plus two
 * request codes.
 */
package app.media.upload;

public class MediaType {
    /* Types of media */
    public static final int IMAGE = 67;
    public static final int AUDIO = 119;
    public static final int TEXT = 49;

    public static final int REQ_ASSESS = 309;
    public static final int PATIENT_META = 310;

}
