/*
 * Stand-in for the Wi-Fi intra-oral camera, a device this repository cannot have. It serves an
 * H.264 file the way the app expects the camera to:
 * - it listens on TCP port 40003, reads the app's 12-byte request (5f 6f 00 <stream type>, then
 *   "REQUEST" and 00), streams the file and closes the connection;
 * - its shutter sends the app's port 40004 the 10-byte packet whose byte 8 is 1.
 *
 * Run: java stubs/WifiCamera.java FILE.h264   (Enter presses the shutter)
 * The app finds it through its IP setting: 127.0.0.1 on the same machine.
 */
package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class WifiCamera implements Closeable {
	static final byte[] REQUEST = { 0x5f, 0x6f, 0, 0, 'R', 'E', 'Q', 'U', 'E', 'S', 'T', 0 };

	private final byte[] stream;
	private final ServerSocket server = new ServerSocket();
	private volatile InetAddress app;

	public WifiCamera(String file) throws IOException {
		stream = Files.readAllBytes(Paths.get(file));
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(40003));
	}

	/** Serves one connection: reads the request, streams the file, closes. Returns the stream type asked for. */
	public int serveOne() throws IOException {
		try (Socket client = server.accept()) {
			byte[] request = client.getInputStream().readNBytes(12);
			byte[] expected = REQUEST.clone();
			if (request.length == 12)
				expected[3] = request[3];
			if (!Arrays.equals(request, expected))
				throw new IOException("not a stream request: " + Arrays.toString(request));
			app = client.getInetAddress();
			client.getOutputStream().write(stream);
			return request[3];
		}
	}

	/** The shutter: tells the app that last asked for the stream to capture a picture. */
	public void shutter() throws IOException {
		if (app == null)
			throw new IOException("no app has connected yet");
		byte[] packet = new byte[10];
		packet[8] = 1;
		try (Socket socket = new Socket(app, 40004)) {
			socket.getOutputStream().write(packet);
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		WifiCamera camera = new WifiCamera(args[0]);
		System.out.println("Camera on port 40003 streaming " + args[0] + "; Enter presses the shutter");
		Thread keys = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				while (in.readLine() != null) {
					try {
						camera.shutter();
						System.out.println("shutter sent");
					} catch (IOException e) {
						System.out.println("shutter: " + e.getMessage());
					}
				}
			} catch (IOException e) {
			}
		});
		keys.setDaemon(true);
		keys.start();
		while (true)
			System.out.println("streamed the file, stream type " + camera.serveOne());
	}
}
