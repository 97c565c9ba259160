/*
 * Tests ServerConnectionHelper and VersionHelper.checkVersion against a service started through
 * Host.serve, which also points HttpUrlHelper at it. Every listener call is appended to results.
 * next waits for the first entry beyond the ones already seen, so each request is answered before
 * the next one is sent. stop shuts the server down after each test.
 */
package cn.dalmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dalmerio.net.HttpUrlHelper;
import cn.dalmerio.net.LoginInfo;
import cn.dalmerio.net.ServerConnectionHelper;
import cn.dalmerio.update.ExecuteResult;
import cn.dalmerio.update.ResultKinds;
import cn.dalmerio.update.VersionHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final List<ExecuteResult<String>> results = new ArrayList<>();
    /**
     * The listener stores results unchanged, including null, which aServiceDownOrNotFoundGivesNull
     * relies on.
     */
    private final ServerConnectionHelper.OnResultListener listener = results::add;
    private HttpServer server;

    private ServerConnectionHelper serve(String version) throws Exception {
        // A test may serve several versions in turn, so the earlier server is stopped before a new
        // one takes a fresh port.
        if (server != null) {
            server.stop(0);
        }
        // No update file is downloaded in these tests, so a path that does not exist is passed.
        server = Host.serve(version, new File("none"));
        return ServerConnectionHelper.getInstance(Host.app());
    }

    private ExecuteResult<String> next() throws InterruptedException {
        // The size is taken before waiting, so next returns the first result added after the call;
        // e.g. it returns index 2 when two results were already read.
        int size = results.size();
        assertTrue(Host.await(() -> results.size() > size, 10000));
        return results.get(size);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void registerThenLogin() throws Exception {
        ServerConnectionHelper helper = serve("1.0.0");
        helper.userRegister("tom", "secret", listener);
        assertEquals(ResultKinds.SUCCESS.getSymbol(), next().getResult());
        helper.userRegister("tom", "other", listener);
        assertEquals(ResultKinds.CONFLICT.getSymbol(), next().getResult());
        // An empty password gives EMPTY even though the user name is new.
        helper.userRegister("ann", "", listener);
        assertEquals(ResultKinds.EMPTY.getSymbol(), next().getResult());

        LoginInfo info = new LoginInfo();
        info.setUserName("tom");
        info.setPassWord("secret");
        helper.userLogin(info, listener);
        ExecuteResult<String> login = next();
        assertEquals(ResultKinds.SUCCESS.getSymbol(), login.getResult());
        assertEquals("tom", login.getValue());
        info.setPassWord("wrong");
        helper.userLogin(info, listener);
        assertEquals(ResultKinds.FAILURE.getSymbol(), next().getResult());
    }

    @Test
    public void verifyClientGivesTheServiceVersion() throws Exception {
        serve("3.2.1").verifyClient(listener);
        assertEquals("3.2.1", next().getValue());
    }

    @Test
    public void checkVersionUpdatesOnlyForANewerVersion() throws Exception {
        // The app's versionName is 1.0.0.
        String[] versions = {"2.0.0", "1.1.0", "1.0.1", "1.0.0", "0.9.9", "1.0.x", "1.0"};
        // Only strictly greater versions with three numeric parts count as newer; equal, lower,
        // non-numeric and two-part versions do not.
        boolean[] newer = {true, true, true, false, false, false, false};
        for (int i = 0; i < versions.length; i++) {
            serve(versions[i]);
            List<String> ran = new ArrayList<>();
            VersionHelper.checkVersion(Host.app(), () -> ran.add("update"), () -> ran.add("every"));
            assertTrue(Host.await(() -> !ran.isEmpty(), 10000));
            assertEquals(versions[i], newer[i], ran.contains("update"));
            // The every-response listener always runs first, ahead of the update listener when
            // that one runs.
            assertEquals("every", ran.get(0));
        }
    }

    @Test
    public void aServiceDownOrNotFoundGivesNull() throws Exception {
        serve("1.0.0");
        // Changing DALMERIO_URL after serve leaves the server running but sends requests to a path
        // it does not serve.
        HttpUrlHelper.DALMERIO_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/Other/";
        ServerConnectionHelper helper = ServerConnectionHelper.getInstance(Host.app());
        helper.verifyClient(listener);
        assertEquals(null, next());
        // Once the server is stopped, the same call gets no connection and also yields null.
        server.stop(0);
        helper.verifyClient(listener);
        assertEquals(null, next());
    }
}
