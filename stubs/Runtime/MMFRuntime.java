// Stand-in for the game runtime's singleton, a host program not rebuilt here: the caller (the
// runtime, or the example and tests in its place) sets inst, its container and its app.
package Runtime;

import Application.CRunApp;

import android.widget.RelativeLayout;

public class MMFRuntime {
    public static MMFRuntime inst;
    public RelativeLayout container;
    public CRunApp app;
}
