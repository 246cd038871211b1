// Stand-in helper shared by the SDK replacements in stubs/java: it points the fixed server
// addresses that the app names at the server given by the system property stubs.server.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Network {

	/** The url with its scheme, host and port replaced by stubs.server when that is set. */
	public static URL url(String url) throws MalformedURLException {
		String server = System.getProperty("stubs.server");
		return new URL(server == null ? url : server + new URL(url).getFile());
	}

	public static String read(InputStream in) throws IOException {
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}
}
