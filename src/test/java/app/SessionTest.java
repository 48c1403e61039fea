/*
 * Checks how sign-in applies the custom user-info answer to the service's reseller fields, and how
 * AuthSession builds endpoint URLs from the token and settings. signIn resets loginState and sends
 * message 13, then waits for message 15 to set it back to 1.
 */
package app;

import app.session.AuthSession;
import app.session.AuthSession.Endpoint;
import app.util.Preferences;

import org.junit.Test;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.beans.AuthInfo;

import static org.junit.Assert.assertEquals;

public class SessionTest extends AppTestBase {

    @Test
    public void customUserInfoReplacesTheResellerAndARefusalKeepsIt() {
        AppSettings.customUserInfoEnabled = true;
        start(); // the new device has no reseller: the stand-in refuses
        assertEquals(1, TalvoLio.loginState);
        // With no custom answer, the reseller, telephone and website of the panel's service are
        // shown as they are.
        assertEquals("Revenda 0800 site", reseller());
        StartTest.saveSignIn("caio", "senha3");
        // Config entry 1 supplies the sign-in URLs used for caio's account.
        TalvoLio.setConfigIndex(1);
        String url = AppSettings.customUserInfoUrl;
        AppSettings.customUserInfoUrl = url + "/nada"; // HTTP 404
        signIn();
        // A 404 from the custom URL keeps the service's own reseller.
        assertEquals("Revenda 0800 site", reseller());
        AppSettings.customUserInfoUrl = url;
        signIn();
        // A good answer replaces the fields with caio's reseller name, phone and im.
        assertEquals("Loja do Caio 11 5555 caio@chat", reseller());
    }

    void signIn() {
        TalvoLio.loginState = 0;
        TalvoLio.handler.sendEmptyMessage(13);
        waitUntil(() -> TalvoLio.loginState == 1);
    }

    static String reseller() {
        AuthInfo.ServiceBean s = AuthSession.authInfo.service;
        return s.reseller + " " + s.telephone + " " + s.website;
    }

    @Test
    public void endpointAddresses() {
        // Before any sign-in there is no token, so the address is empty.
        assertEquals("", AuthSession.getEndpointUrl(Endpoint.CHANNEL));
        start();
        String t = AuthSession.authInfo.service.token;
        assertEquals("http://localhost:18731/p1/live?t=" + t, AuthSession.getEndpointUrl(Endpoint.CHANNEL));
        assertEquals("http://localhost:18731/api/update?t=" + t, AuthSession.getEndpointUrl(Endpoint.UPDATE));
        // The URL already has a query, so the token is added with & rather than ?.
        assertEquals("http://tv/a?b=1&t=" + t, AuthSession.buildUrl("http://tv/a?b=1"));
        assertEquals("", AuthSession.buildUrl(null));
        Preferences.put("SERVER", 2);
        AppSettings.loginUrl = "http://painel.tv/p1/login";
        // Server choice 2 turns the host painel.tv into painel-b2.tv and keeps the path.
        assertEquals("http://painel-b2.tv/p1/login", AuthSession.getEndpointUrl(Endpoint.LOGIN));
    }
}
