// Stand-in for the account server that keeps each account's settings backup (no server here):
// each account's backup is one file in a folder on this machine, the one named by the system
// property "account.server.dir", else the folder the caller gives.
package com.bralerix.accountserver;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AccountServer {
    private final File dir;

    public AccountServer(File defaultDir) {
        dir = new File(System.getProperty("account.server.dir", defaultDir.getPath()));
    }

    private File file(String account) throws IOException {
        return new File(dir, URLEncoder.encode(account, "UTF-8"));
    }

    public void upload(String account, byte[] data) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, file(account).getName() + ".tmp");
        Files.write(tmp.toPath(), data);
        Files.move(tmp.toPath(), file(account).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Throws java.nio.file.NoSuchFileException when the account has no backup. */
    public byte[] download(String account) throws IOException {
        return Files.readAllBytes(file(account).toPath());
    }
}
