// Stand-in for the game runtime's application object, a host program not rebuilt here: only the
// field that the ad manager touches.
package Application;

public class CRunApp {
    public int hdr2Options;
}
