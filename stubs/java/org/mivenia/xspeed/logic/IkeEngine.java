package org.mivenia.xspeed.logic;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;

import org.mivenia.xspeed.data.VpnProfile;

/*
 * Stand-in for the native IKE engine that CharonVpnService drives; the real one is a native
 * library that can't be had here. It negotiates nothing and moves no packets: it resolves the
 * gateway, asks the service for the tunnel interface with the address a server would assign, and
 * reports the outcome through CharonVpnService.updateStatus, as the engine would. Its log is the
 * file that AppUtil.readErrorLog reads.
 */
public final class IkeEngine {
    private final CharonVpnService service;
    private final File log;
    private Thread session;

    public IkeEngine(CharonVpnService service, File log) {
        this.service = service;
        this.log = log;
    }

    public synchronized void initiate(final VpnProfile profile) {
        terminate();
        session = new Thread(new Runnable() {
            @Override
            public void run() {
                write("initiating IKE_SA to " + profile.gateway + ":" + profile.port + " as " + profile.username, false);
                try {
                    InetAddress.getByName(profile.gateway);
                } catch (Exception e) {
                    write("unable to resolve " + profile.gateway, true);
                    report(CharonVpnService.ENGINE_LOOKUP_FAILED);
                    return;
                }
                ParcelFileDescriptor tun = current() ? service.buildTun("10.10.0.2", 32) : null;
                if (!current()) {
                    return;
                }
                if (tun == null) {
                    write("failed to build TUN device", true);
                    report(CharonVpnService.ENGINE_GENERIC_ERROR);
                    return;
                }
                write("CHILD_SA established", true);
                report(CharonVpnService.ENGINE_UP);
            }
        });
        session.start();
    }

    public synchronized void terminate() {
        if (session != null) {
            session.interrupt();
            session = null;
        }
    }

    private synchronized boolean current() {
        return session == Thread.currentThread();
    }

    /**
     * Only the current session reports; one that was terminated stays silent.
     */
    private synchronized void report(int status) {
        if (current()) {
            service.updateStatus(status);
        }
    }

    private void write(String line, boolean append) {
        try {
            FileWriter writer = new FileWriter(log, append);
            writer.write(line + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
