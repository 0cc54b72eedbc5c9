package u6;

import android.content.Context;
import android.net.IpSecTransform;
import android.net.ipsec.ike.ChildSessionCallback;
import android.net.ipsec.ike.ChildSessionConfiguration;
import android.net.ipsec.ike.IkeSession;
import android.net.ipsec.ike.IkeSessionCallback;
import android.net.ipsec.ike.IkeSessionConfiguration;
import android.net.ipsec.ike.IkeTunnelConnectionParams;
import android.net.ipsec.ike.exceptions.IkeException;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import i6.Charsets;
import s3.TextFiles;

/**
 * The check of a server's identity in debug builds. `connect` keeps here the session it built,
 * with the trust certificate's subject as the remote id; `startDiagnostic` opens an IKE session
 * with it, and when the server is accepted under that id, vpn-verified-peer.json records the id
 * for this server and certificate, so the next `connect` asks the server for it.
 */
public final class VpnSessionHelper {
    public static String expectedRemoteId;
    public static String peerKey;
    public static IkeTunnelConnectionParams diagnosticParams;
    public static List diagnosticCredentials;
    // The outcome of the last diagnostic, as text.
    public static Object diagnosticReport;

    // Hex SHA-256 over the server name and the certificate's encoding.
    public static String computePeerKey(String server, X509Certificate cert) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(server.getBytes(Charsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (byte b : digest.digest(cert.getEncoded())) {
            key.append(String.format("%02x", b & 0xff));
        }
        return key.toString();
    }

    public static void startDiagnostic(final Context context, final String name) {
        final IkeTunnelConnectionParams params = diagnosticParams;
        if (params == null) {
            return;
        }
        final String key = peerKey;
        final String remoteId = expectedRemoteId;
        diagnosticReport = name + ": started";
        final IkeSession[] session = new IkeSession[1];
        // The callbacks run on the executor and wait here until the session is stored.
        synchronized (session) {
            session[0] = new IkeSession(context, params.getIkeSessionParams(), params.getTunnelModeChildSessionParams(),
                    Executors.newSingleThreadExecutor(), new IkeSessionCallback() {
                        @Override
                        public void onOpened(IkeSessionConfiguration configuration) {
                            try {
                                TextFiles.write(new File(context.getFilesDir(), "vpn-verified-peer.json"),
                                        new JSONObject().put("key", key).put("remoteId", remoteId).toString());
                                diagnosticReport = name + ": verified " + remoteId;
                            } catch (Exception e) {
                                diagnosticReport = name + ": " + e;
                            }
                            synchronized (session) {
                                session[0].close();
                            }
                        }

                        @Override
                        public void onClosed() {
                        }

                        @Override
                        public void onClosedWithException(IkeException exception) {
                            diagnosticReport = name + ": " + exception;
                        }
                    }, new ChildSessionCallback() {
                        @Override
                        public void onOpened(ChildSessionConfiguration configuration) {
                        }

                        @Override
                        public void onClosed() {
                        }

                        @Override
                        public void onIpSecTransformCreated(IpSecTransform transform, int direction) {
                        }

                        @Override
                        public void onIpSecTransformDeleted(IpSecTransform transform, int direction) {
                        }
                    });
        }
    }

    // The system VPN's authentication failed: a debug build checks whether the server answers to
    // its certificate's subject instead.
    public static void handleAuthFailure(Context context, String sessionKey) {
        startDiagnostic(context, sessionKey);
    }
}
