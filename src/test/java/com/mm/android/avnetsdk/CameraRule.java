package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.param.AV_OUT_Login;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;

import standin.Camera;

/**
 * Starts the SDK as the app does and gives a stand-in camera (settings go on camera before the
 * first login starts it); afterwards logs out, cleans the SDK up and stops the camera.
 */
public class CameraRule extends ExternalResource {
    public Camera camera;
    private final List<AV_HANDLE> logins = new ArrayList<>();
    /**
     * Set once camera.start has run, so after() stops only a started camera.
     */
    private boolean started;

    @Override
    protected void before() throws Throwable {
        camera = new Camera();
        // Default network parameters, so a wait time changed by an earlier test is not carried
        // over.
        AVNetSDK.AV_SetNetworkParam(new AV_IN_NetParam());
        AVNetSDK.AV_Startup("com.bradato.zjj_client_pad");
    }

    @Override
    protected void after() {
        // Every accepted handle is logged out before the SDK is cleaned up.
        for (AV_HANDLE h : logins) AVNetSDK.AV_Logout(h);
        AVNetSDK.AV_Cleanup();
        try {
            if (started) camera.stop();
        } catch (Exception e) {
            // after() cannot throw checked exceptions, so a failed stop is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Login parameters for the camera, which is started on a free port first if need be. */
    public AV_IN_Login in(String user, String password) throws Exception {
        // Port 0 takes a free port; camera settings must be made before the first call here.
        if (!started) camera.start(0);
        started = true;
        AV_IN_Login in = new AV_IN_Login();
        in.strDevIP = "127.0.0.1";
        in.nDevPort = camera.getPort();
        in.strUsername = user;
        in.strPassword = password;
        return in;
    }

    /** The login handle, null when refused (out tells why). */
    public AV_HANDLE login(AV_IN_Login in, AV_OUT_Login out) {
        AV_HANDLE h = AVNetSDK.AV_Login(in, out);
        // Refused logins return null and are not kept for logout.
        if (h != null) logins.add(h);
        return h;
    }

    public AV_HANDLE login() throws Exception {
        return login(in("admin", "admin"), new AV_OUT_Login());
    }
}
