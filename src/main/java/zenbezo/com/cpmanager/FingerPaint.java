package zenbezo.com.cpmanager;

/**
 * Holds the flag the image grid reads: true once the camera has added a new asset photo, so
 * ViewAllImagesActivity appends its thumbnail when it resumes.
 */
public class FingerPaint {

    public static boolean added = false;
}
