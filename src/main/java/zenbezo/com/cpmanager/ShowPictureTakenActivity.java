package zenbezo.com.cpmanager;

/**
 * Holds the picture counter that the dashboard resets to 1 before a new capture flow.
 */
public class ShowPictureTakenActivity {

    public static int count = 1;
}
