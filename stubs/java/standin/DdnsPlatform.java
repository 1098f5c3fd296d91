// Stand-in for the DDNS platform that gives the app (utils.DDNS) the address of a home's server:
// it reads "1,<cdkey>" and answers "127.0.0.1,<port>" of the smart-home server stand-in, with no
// line end, or "error" for an unknown cdkey.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DdnsPlatform {
    final SmartHomeServer home;
    ServerSocket server;
    Thread acceptor;

    public DdnsPlatform(SmartHomeServer home) {
        this.home = home;
    }

    public DdnsPlatform start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = SmartHomeServer.daemon(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    String answer = ("1," + home.cdkey()).equals(line) ? "127.0.0.1," + home.getPort() : "error";
                    s.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                }
            }
        });
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws Exception {
        server.close();
        acceptor.join();
    }
}
