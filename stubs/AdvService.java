/*
 * A stand-in for the ad service that Main's URL_SERVICE_ADV names, which can't be had here. It
 * answers GET /GetADV.asp?id=... on loopback with the ad text it was started with (blank when
 * started so), and prints which id asked. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort set to 127.0.0.1 and its port; URL_SERVICE_ADV stays as it is.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdvService {
	private final HttpServer server;
	public volatile String idRichiesto;

	/**
	 * Starts answering on a free loopback port and points the JVM's HTTP proxy at it.
	 */
	public AdvService(String testo) throws IOException {
		server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/GetADV.asp", scambio -> {
			for (String parametro : scambio.getRequestURI().getRawQuery().split("&"))
				if (parametro.startsWith("id="))
					idRichiesto=parametro.substring(3);
			System.out.println("AdvService: ad asked by id " + idRichiesto);
			byte[] corpo=testo.getBytes(StandardCharsets.UTF_8);
			scambio.sendResponseHeaders(200, corpo.length==0 ? -1 : corpo.length);
			try (OutputStream out=scambio.getResponseBody()) {
				out.write(corpo);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}
}
